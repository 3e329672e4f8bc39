// Stand-in server for the app's back end (the real one can't be had): the car type, site and booking endpoints.
package com.valsatro.stubserver;

import java.util.Map;

class Cars {

    static void register(Map<String, Handler> handlers) {
    }
}

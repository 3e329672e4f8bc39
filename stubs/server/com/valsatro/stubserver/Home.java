// Stand-in server for the app's back end (the real one can't be had): the home, service and mine tab endpoints.
package com.valsatro.stubserver;

import java.util.Map;

class Home {

    static void register(Map<String, Handler> handlers) {
    }
}

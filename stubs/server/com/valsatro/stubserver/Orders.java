// Stand-in server for the app's back end (the real one can't be had): the order endpoints.
package com.valsatro.stubserver;

import java.util.Map;

class Orders {

    static void register(Map<String, Handler> handlers) {
    }
}

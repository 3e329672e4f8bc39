// Stand-in server for the app's back end (the real one can't be had): the account endpoints (login, profile, authentication, messages).
package com.valsatro.stubserver;

import java.util.Map;

class Users {

    static void register(Map<String, Handler> handlers) {
    }
}

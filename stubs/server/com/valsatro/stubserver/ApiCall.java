// Stand-in server for the app's back end (the real one can't be had): one decoded app call.
package com.valsatro.stubserver;

import com.google.gson.JsonObject;

/** A signed form post of the app, already checked. */
public class ApiCall {
    /** The request object the app sent ("params"); empty when the app sent none. */
    public final JsonObject params;

    public ApiCall(JsonObject params) {
        this.params = params;
    }
}

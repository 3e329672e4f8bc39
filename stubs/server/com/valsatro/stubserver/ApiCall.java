// Stand-in server for the app's back end (the real one can't be had): one decoded app call.
package com.valsatro.stubserver;

import com.google.gson.JsonObject;

/** A signed form post of the app, already checked. */
public class ApiCall {
    /** The request object the app sent ("params"); empty when the app sent none. */
    public final JsonObject params;
    /** The session token the app sent; empty when logged out. */
    public final String token;

    public ApiCall(JsonObject params, String token) {
        this.params = params;
        this.token = token == null ? "" : token;
    }

    /** A string parameter, or "" when it is missing or null. */
    public String str(String name) {
        return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsString() : "";
    }
}

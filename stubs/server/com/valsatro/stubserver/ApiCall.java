// Stand-in server for the app's back end (the real one can't be had): one decoded app call.
package com.valsatro.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/** A signed form post of the app, already checked: its path, form fields, params and token. */
public class ApiCall {
    public final String path;
    public final Map<String, String> fields;
    /** The request object the app sent ("params"); empty when the app sent none. */
    public final JsonObject params;
    /** The user token, or null when the app is not logged in. */
    public final String token;

    public ApiCall(String path, Map<String, String> fields, JsonObject params) {
        this.path = path;
        this.fields = fields;
        this.params = params;
        String t = fields.get("token");
        this.token = t == null || t.isEmpty() ? null : t;
    }
}

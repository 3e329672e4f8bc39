// Stand-in server for the app's back end (the real one can't be had): one endpoint of it.
package com.valsatro.stubserver;

import com.google.gson.JsonObject;

/**
 * Computes the result fields of one path from the decoded call and the server state. The server
 * adds "code":"0" and "msg" around them.
 */
public interface Handler {

    JsonObject handle(ApiCall call, ServerState state) throws Exception;
}

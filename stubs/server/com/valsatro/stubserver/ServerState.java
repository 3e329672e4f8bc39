// Stand-in server for the app's back end (the real one can't be had): its data, kept in memory.
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The catalogue read from catalogue.json, the users, sessions and orders, and the server's own base URL. */
public class ServerState {
    public final JsonObject catalogue;
    /** Users by their id ("id"); each is a JsonObject with the fields of the app's user beans. */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Session tokens to user ids. */
    public final Map<String, String> tokens = new LinkedHashMap<>();
    /** Orders by order id ("id"); each is a JsonObject with the fields of the app's order beans. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Files uploaded to the OSS stand-in (PUT), by their object key. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** The last login code sent to each phone: the text message its user reads. */
    public final Map<String, String> codes = new HashMap<>();
    /** Code requests per phone since its last login, and the picture code each phone must type. */
    final Map<String, Integer> codeRequests = new HashMap<>();
    public final Map<String, String> pictureCodes = new HashMap<>();
    /** Milliseconds the answer on each path waits, as on a slow network; a test's own call sets them. */
    public final Map<String, Long> delays = new HashMap<>();
    /** The last params received on each path. */
    public final Map<String, JsonObject> received = new LinkedHashMap<>();
    String baseUrl;
    /** The folder of the catalogue, which holds files/ and h5/. */
    java.io.File dataDir;

    ServerState(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    /** A list of the catalogue, e.g. "cities" or "ads"; empty when it has none. */
    public JsonArray list(String name) {
        return catalogue.has(name) ? catalogue.getAsJsonArray(name) : new JsonArray();
    }

    /** The user whose token the call carries; an expired-login error (code "3") when there is none. */
    public JsonObject user(ApiCall call) throws ApiError {
        String id = tokens.get(call.token);
        if (id == null) {
            throw new ApiError("3", "登录过期，请重新登录");
        }
        return users.get(id);
    }

    /** A path relative to this server ("files/ad.png") made absolute; full URLs stay as they are. */
    public String link(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }
}

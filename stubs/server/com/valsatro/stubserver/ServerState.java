// Stand-in server for the app's back end (the real one can't be had): its data, kept in memory.
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The catalogue read from catalogue.json and the server's own base URL. */
public class ServerState {
    public final JsonObject catalogue;
    String baseUrl;

    ServerState(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    /** A list of the catalogue, e.g. "cities" or "ads"; empty when it has none. */
    public JsonArray list(String name) {
        return catalogue.has(name) ? catalogue.getAsJsonArray(name) : new JsonArray();
    }

    /** A path relative to this server ("files/ad.png") made absolute; full URLs stay as they are. */
    public String link(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path;
        }
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }
}

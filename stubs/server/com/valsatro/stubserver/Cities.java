// Stand-in server for the app's back end (the real one can't be had): the city endpoints.
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Cities {

    /**
     * school/city/get_list_all: OpenCitiesRequest {city_name} gives the open cities
     * (school_citys, all_citys) and whether the named city is one of them (city_opened 1 or 0); a named
     * city that is not open gets the tip the city picker shows under it (city_msg).
     */
    static JsonObject getOpenCities(ApiCall call, ServerState state) {
        String name = call.params.has("city_name") ? call.params.get("city_name").getAsString() : "";
        JsonArray cities = state.list("cities");
        int opened = 0;
        for (JsonElement e : cities) {
            if (name.equals(e.getAsJsonObject().get("city").getAsString())) {
                opened = 1;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("city_opened", opened);
        if (opened == 0 && !name.isEmpty()) {
            result.addProperty("city_msg", name + "暂未开通，敬请期待");
        }
        result.add("school_citys", cities);
        result.add("all_citys", cities);
        return result;
    }
}

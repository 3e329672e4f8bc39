// Stand-in server for the app's back end (the real one can't be had): the ad endpoints.
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class Ads {

    /**
     * activities/ad/banner/get_ad_info: AdInfoRequest {city_id, type} gives {"adinfo": [...]},
     * the catalogue's ads of that city and type that run now, by sequence.
     */
    static JsonObject getAdInfo(ApiCall call, ServerState state) {
        String cityId = call.params.has("city_id") ? call.params.get("city_id").getAsString() : "";
        String type = call.params.has("type") ? call.params.get("type").getAsString() : "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String now = format.format(new Date());
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement e : state.list("ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (cityId.equals(ad.get("city").getAsString()) && type.equals(ad.get("type").getAsString())
                    && ad.get("from_date").getAsString().compareTo(now) <= 0
                    && ad.get("to_date").getAsString().compareTo(now) >= 0) {
                ad = ad.deepCopy();
                ad.addProperty("pic", state.link(ad.get("pic").getAsString()));
                ad.addProperty("url", state.link(ad.get("url").getAsString()));
                ads.add(ad);
            }
        }
        ads.sort((a, b) -> Integer.compare(a.get("sequence").getAsInt(), b.get("sequence").getAsInt()));
        JsonArray adinfo = new JsonArray();
        ads.forEach(adinfo::add);
        JsonObject result = new JsonObject();
        result.add("adinfo", adinfo);
        return result;
    }
}

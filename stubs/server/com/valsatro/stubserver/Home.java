// Stand-in server for the app's back end (the real one can't be had): the home, service and mine tab endpoints.
package com.valsatro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

class Home {

    static void register(Map<String, Handler> handlers) {
        handlers.put("activities/ad/banner/get_city_activity", Home::getCityActivity);
        handlers.put("school/info/get_list", Home::getSchools);
        handlers.put("worksheet/help/category/get_list_app", Home::getHelpCategories);
        handlers.put("worksheet/help/content/get_list_app", Home::getHelpContents);
        handlers.put("system/version/check_school", Home::checkVersion);
    }

    /** The catalogue's city with this id or, failing that, this name; null when there is none. */
    static JsonObject city(ServerState state, String id, String name) {
        JsonObject byName = null;
        for (JsonElement e : state.list("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
            if (c.get("city").getAsString().equals(name)) {
                byName = c;
            }
        }
        return byName;
    }

    /**
     * activities/ad/banner/get_city_activity: CfgMainRequest {city_id, local_city, publish_channel} gives
     * the home config of that city (by id, else by name): its banners of that channel, the home themes,
     * the share link, its free-deposit card, and "city", the name the config is for.
     */
    static JsonObject getCityActivity(ApiCall call, ServerState state) {
        JsonObject city = city(state, call.str("city_id"), call.str("local_city"));
        JsonObject result = new JsonObject();
        JsonArray banners = new JsonArray();
        result.add("banners", banners);
        if (city == null) {
            result.addProperty("city", call.str("local_city"));
            return result;
        }
        String id = city.get("id").getAsString();
        result.addProperty("city", city.get("city").getAsString());
        for (JsonElement e : state.list("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (id.equals(b.get("city").getAsString())
                    && call.str("publish_channel").equals(b.get("publish_channel").getAsString())) {
                JsonObject banner = b.deepCopy();
                banner.addProperty("pic", state.link(b.get("pic").getAsString()));
                banner.addProperty("url", state.link(b.get("url").getAsString()));
                banners.add(banner);
            }
        }
        JsonArray themes = new JsonArray();
        for (JsonElement e : state.list("home_themes")) {
            JsonObject theme = e.getAsJsonObject().deepCopy();
            for (String key : new String[]{"bottom_img", "diff_img", "pic_url"}) {
                if (theme.has(key)) {
                    theme.addProperty(key, state.link(theme.get(key).getAsString()));
                }
            }
            themes.add(theme);
        }
        result.add("home_themes", themes);
        JsonObject share = new JsonObject();
        share.addProperty("url", state.link("h5/ad.html?city_id=" + id));
        result.add("share", share);
        for (JsonElement e : state.list("free_deposits")) {
            JsonObject d = e.getAsJsonObject();
            if (id.equals(d.get("city").getAsString())) {
                JsonObject deposit = d.deepCopy();
                deposit.remove("city");
                deposit.addProperty("pic", state.link(d.get("pic").getAsString()));
                deposit.addProperty("url", state.link(d.get("url").getAsString()));
                result.add("school_free_deposit", deposit);
            }
        }
        return result;
    }

    /**
     * school/info/get_list: SchoolsRequest {city_name, school_name} gives {"schools": [...]}, the
     * catalogue's schools of that city whose name holds school_name (all of them when it is empty).
     */
    static JsonObject getSchools(ApiCall call, ServerState state) {
        String cityName = call.str("city_name");
        String name = call.str("school_name");
        JsonArray schools = new JsonArray();
        for (JsonElement e : state.list("schools")) {
            JsonObject s = e.getAsJsonObject();
            if ((cityName.isEmpty() || cityName.equals(s.get("city_name").getAsString()))
                    && s.get("school_name").getAsString().contains(name)) {
                schools.add(s);
            }
        }
        JsonObject result = new JsonObject();
        result.add("schools", schools);
        return result;
    }

    /** worksheet/help/category/get_list_app: the help categories, {"categories": [{help_category_id, name}]}. */
    static JsonObject getHelpCategories(ApiCall call, ServerState state) {
        JsonObject result = new JsonObject();
        result.add("categories", state.list("help_categories"));
        return result;
    }

    /**
     * worksheet/help/content/get_list_app: MainServiceContentRequest {help_category_id} gives
     * {"contents": [...]}, that category's help texts with their category name and page link.
     */
    static JsonObject getHelpContents(ApiCall call, ServerState state) throws ApiError {
        String categoryId = call.str("help_category_id");
        String categoryName = null;
        for (JsonElement e : state.list("help_categories")) {
            if (e.getAsJsonObject().get("help_category_id").getAsString().equals(categoryId)) {
                categoryName = e.getAsJsonObject().get("name").getAsString();
            }
        }
        if (categoryName == null) {
            throw new ApiError("-1", "帮助分类不存在");
        }
        JsonArray contents = new JsonArray();
        for (JsonElement e : state.list("help_contents")) {
            JsonObject c = e.getAsJsonObject();
            if (categoryId.equals(c.get("help_category_id").getAsString())) {
                JsonObject content = c.deepCopy();
                content.addProperty("help_category_name", categoryName);
                content.addProperty("url", state.link(c.get("url").getAsString()));
                contents.add(content);
            }
        }
        JsonObject result = new JsonObject();
        result.add("contents", contents);
        return result;
    }

    /**
     * system/version/check_school: the newest Android release of the catalogue's "versions",
     * {"android": {latestVersion, forced, feature, url, md5}}, with the md5 of the file it links to.
     */
    static JsonObject checkVersion(ApiCall call, ServerState state) throws Exception {
        JsonObject latest = null;
        for (JsonElement e : state.list("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (latest == null || versionCode(v) > versionCode(latest)) {
                latest = v;
            }
        }
        JsonObject result = new JsonObject();
        if (latest == null) {
            return result;
        }
        String file = latest.get("file").getAsString();
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(state.dataDir, file).toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : md5) {
            hex.append(String.format("%02x", b & 0xff));
        }
        JsonObject android = new JsonObject();
        android.add("latestVersion", latest.get("version"));
        android.add("forced", latest.get("forced"));
        android.add("feature", latest.get("feature"));
        android.addProperty("url", state.link(file));
        android.addProperty("md5", hex.toString());
        result.add("android", android);
        return result;
    }

    private static int versionCode(JsonObject version) {
        return Integer.parseInt(version.get("version").getAsString().replace(".", ""));
    }
}

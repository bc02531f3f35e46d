/* Part of the portal server stand-in (see PortalServer): home channels, columns, categories, weather, cities, search. */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed "home": channels (first.do), chancates (a channel's columns) and cates (a category's descendants,
 * each with its parid), each with a flag: a request that names the current flag gets the flag alone.
 * Cities with their weather (area_new.do, weather_new.do). Search looks for the keyword in the titles
 * of seed "articles" (all resources, or the one named), grouped by resource, paged.
 */
public class HomeApi {
    private final JsonObject seed;

    HomeApi(PortalServer server) {
        seed = server.seed();
        server.route(PortalServer.API + "first.do", r -> first());
        server.route(PortalServer.API + "chancates.do", r -> versioned("chancates", r.get("channelid"), r.get("flag")));
        server.route(PortalServer.API + "cates.do", r -> versioned("cates", r.get("cateid"), r.get("flag")));
        server.route(PortalServer.API + "area_new.do", r -> cities());
        server.route(PortalServer.API + "weather_new.do", r -> weather(r.get("citycode")));
        server.route(PortalServer.API + "searchinfolist.do", r -> search(r.get("keyword"), r.get("resourceid"),
                r.getInt("page", 1), r.getInt("num", 10)));
    }

    private JsonObject home() {
        return seed.getAsJsonObject("home");
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("modecode", "1");
        o.addProperty("message", message);
        return o;
    }

    private JsonObject first() {
        JsonObject o = new JsonObject();
        o.add("channel", home().getAsJsonArray("channels"));
        return o;
    }

    private JsonObject versioned(String kind, String id, String flag) {
        JsonObject entry = home().getAsJsonObject(kind).getAsJsonObject(id);
        if (entry == null) {
            return error("没有该栏目");
        }
        JsonObject o = new JsonObject();
        String current = entry.get("flag").getAsString();
        o.addProperty("flag", current);
        if (!current.equals(flag)) {
            o.add("resource", entry.getAsJsonArray("resource"));
        }
        return o;
    }

    private JsonObject cities() {
        JsonArray citys = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("cities")) {
            JsonObject c = new JsonObject();
            c.add("cityname", e.getAsJsonObject().get("cityname"));
            c.add("cityid", e.getAsJsonObject().get("cityid"));
            citys.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("citys", citys);
        return o;
    }

    private JsonObject weather(String cityCode) {
        for (JsonElement e : home().getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("cityid").getAsString().equals(cityCode)) {
                JsonObject w = city.getAsJsonObject("weather");
                JsonObject airindex = new JsonObject();
                airindex.add("PM2.5", w.get("pm"));
                airindex.add("advice", w.get("advice"));
                JsonObject day = new JsonObject();
                day.add("daypicurl", w.get("daypicurl"));
                day.add("weather", w.get("weather"));
                day.add("temperature", w.get("temperature"));
                day.add("wind", w.get("wind"));
                JsonArray future = new JsonArray();
                future.add(day);
                JsonObject result = new JsonObject();
                result.add("airindex", airindex);
                result.add("future", future);
                JsonObject o = new JsonObject();
                o.addProperty("resultcode", "200");
                o.add("result", result);
                return o;
            }
        }
        return error("没有该城市的天气");
    }

    /** the name of a resource: a column or category of the seed with that id */
    private String resourceName(String id) {
        for (String kind : new String[]{"chancates", "cates"}) {
            for (Map.Entry<String, JsonElement> entry : home().getAsJsonObject(kind).entrySet()) {
                for (JsonElement e : entry.getValue().getAsJsonObject().getAsJsonArray("resource")) {
                    if (e.getAsJsonObject().get("resourceid").getAsString().equals(id)) {
                        return e.getAsJsonObject().get("resourcename").getAsString();
                    }
                }
            }
        }
        return "";
    }

    private JsonObject search(String keyword, String resourceId, int page, int num) {
        List<JsonObject> found = new ArrayList<>();
        JsonArray articles = seed.getAsJsonArray("articles");
        for (int i = 0; articles != null && i < articles.size(); i++) {
            JsonObject a = articles.get(i).getAsJsonObject();
            if (!keyword.isEmpty() && a.get("titletext").getAsString().contains(keyword)
                    && (resourceId.isEmpty() || a.get("resourceid").getAsString().equals(resourceId))) {
                found.add(a);
            }
        }
        Map<String, JsonArray> byResource = new LinkedHashMap<>();
        for (int i = (page - 1) * num; i >= 0 && i < found.size() && i < page * num; i++) {
            JsonObject a = found.get(i);
            JsonObject t = new JsonObject();
            for (String key : new String[]{"titleid", "titletext", "titlesubtext", "time", "source", "imageurl", "url", "infotype"}) {
                if (a.has(key)) {
                    t.add(key, a.get(key));
                }
            }
            byResource.computeIfAbsent(a.get("resourceid").getAsString(), k -> new JsonArray()).add(t);
        }
        JsonArray resource = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byResource.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("resourceid", e.getKey());
            r.addProperty("resname", resourceName(e.getKey()));
            r.add("resourcetitle", e.getValue());
            resource.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("resource", resource);
        return o;
    }
}

/* Part of the portal server stand-in (see PortalServer): home channels, columns, categories, weather, cities, search. */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed "home": channels (first.do), chancates (a channel's columns) and cates (a category's descendants,
 * each with its parid), each with a flag. A chancates request that names the current flag gets the flag
 * alone; cates answers its resources with the flag on every request (the flag tells the phone whether to
 * rewrite its copy).
 * Cities with their weather (area_new.do, weather_new.do). Search looks for the keyword in the titles
 * of the seeded info lists (all lists, or the one named; each title once), grouped by list, paged.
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


    private JsonObject first() {
        JsonObject o = new JsonObject();
        o.add("channel", home().getAsJsonArray("channels"));
        return o;
    }

    private JsonObject versioned(String kind, String id, String flag) {
        JsonObject entry = home().getAsJsonObject(kind).getAsJsonObject(id);
        if (entry == null) {
            return PortalServer.error("没有该栏目");
        }
        JsonObject o = new JsonObject();
        String current = entry.get("flag").getAsString();
        o.addProperty("flag", current);
        if (kind.equals("cates") || !current.equals(flag)) {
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
        return PortalServer.error("没有该城市的天气");
    }

    private JsonObject search(String keyword, String resourceId, int page, int num) {
        List<String[]> found = new ArrayList<>();            // {resourceid, index of the row}
        Set<String> seen = new HashSet<>();
        JsonObject lists = seed.getAsJsonObject("infolists");
        for (Map.Entry<String, JsonElement> list : lists.entrySet()) {
            JsonArray rows = list.getValue().getAsJsonObject().getAsJsonArray("rows");
            for (int i = 0; i < rows.size(); i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                if (!keyword.isEmpty() && row.get("titletext").getAsString().contains(keyword)
                        && (resourceId.isEmpty() || list.getKey().equals(resourceId))
                        && seen.add(row.get("titleid").getAsString())) {
                    found.add(new String[]{list.getKey(), String.valueOf(i)});
                }
            }
        }
        Map<String, JsonArray> byResource = new LinkedHashMap<>();
        for (int i = (page - 1) * num; i >= 0 && i < found.size() && i < page * num; i++) {
            String id = found.get(i)[0];
            JsonObject row = lists.getAsJsonObject(id).getAsJsonArray("rows").get(Integer.parseInt(found.get(i)[1])).getAsJsonObject();
            byResource.computeIfAbsent(id, k -> new JsonArray()).add(row);
        }
        JsonArray resource = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byResource.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("resourceid", e.getKey());
            r.add("resname", lists.getAsJsonObject(e.getKey()).get("resname"));
            r.add("resourcetitle", e.getValue());
            resource.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("resource", resource);
        return o;
    }
}

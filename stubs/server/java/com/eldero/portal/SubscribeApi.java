/* Part of the portal server stand-in (see PortalServer): subscriptions and pushed messages. */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Subscription classes and resources come from "subscribe" with their versions (flags): a client that
 * sends the current flag gets no list again. Each user's subscriptions (resource, time, pin) are kept
 * by the server, seeded from "subscribe.mine". Pushed items ("push.items") are served newest first,
 * a page at a time, older than sendtime on load-more (type=2); the flag is the newest item's time.
 */
class SubscribeApi {
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> mine = new ConcurrentHashMap<>();

    SubscribeApi(PortalServer server) {
        seed = server.seed().getAsJsonObject("subscribe");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("mine").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement r : e.getValue().getAsJsonArray()) {
                list.add(r.getAsJsonObject().deepCopy());
            }
            mine.put(e.getKey(), list);
        }
        JsonArray push = server.seed().getAsJsonObject("push").getAsJsonArray("items");
        server.route(PortalServer.API + "bookcatesdimension.do", r -> versioned(r, "classflag", "classes"));
        server.route(PortalServer.API + "bookcateslist.do", r -> versioned(r, "resourceflag", "resource"));
        server.route(PortalServer.API + "mybookcateslist.do", this::myList);
        server.route(PortalServer.API + "mybookcates.do", this::subscribe);
        server.route(PortalServer.API + "pushinfolist.do", r -> pushList(r, push));
    }

    private JsonObject versioned(Request r, String flagKey, String listKey) {
        String flag = seed.get(flagKey).getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.add(listKey, flag.equals(r.get("flag")) ? new JsonArray()
                : seed.getAsJsonArray("classes".equals(listKey) ? "classes" : "resources").deepCopy());
        return o;
    }

    private JsonObject myList(Request r) {
        String loginid = r.get("loginid");
        if (loginid.isEmpty()) {
            return answer(false, "请先登录");
        }
        JsonObject o = answer(true, "");
        JsonArray list = new JsonArray();
        synchronized (mine) {
            for (JsonObject record : mine.getOrDefault(loginid, new ArrayList<>())) {
                list.add(record.deepCopy());
            }
        }
        o.add("resource", list);
        return o;
    }

    /** type 1 subscribes, type 2 cancels; the resource must exist. */
    private JsonObject subscribe(Request r) {
        String loginid = r.get("loginid");
        String resourceid = r.get("resourceid");
        if (loginid.isEmpty()) {
            return answer(false, "请先登录");
        }
        boolean known = false;
        for (JsonElement e : seed.getAsJsonArray("resources")) {
            known |= resourceid.equals(e.getAsJsonObject().get("resourceid").getAsString());
        }
        if (!known) {
            return answer(false, "资源不存在");
        }
        synchronized (mine) {
            List<JsonObject> list = mine.computeIfAbsent(loginid, k -> new ArrayList<>());
            JsonObject found = null;
            for (JsonObject record : list) {
                if (resourceid.equals(record.get("resourceid").getAsString())) {
                    found = record;
                }
            }
            int type = r.getInt("type", 0);
            if (type == 1) {
                if (found != null) {
                    return answer(false, "已订阅");
                }
                JsonObject record = new JsonObject();
                record.addProperty("resourceid", resourceid);
                record.addProperty("oprtime", String.valueOf(System.currentTimeMillis()));
                record.addProperty("topid", 0);
                list.add(record);
                return answer(true, "订阅成功");
            } else if (type == 2) {
                if (found == null) {
                    return answer(false, "未订阅");
                }
                list.remove(found);
                return answer(true, "取消订阅成功");
            }
            return answer(false, "参数错误");
        }
    }

    /** Items newest first; type 2 (load-more) only those older than sendtime; page = page size. */
    private JsonObject pushList(Request r, JsonArray items) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : items) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort((a, b) -> Long.compare(time(b), time(a)));
        long before = r.getInt("type", 1) == 2 && !r.get("sendtime").isEmpty() ? Long.parseLong(r.get("sendtime")) : Long.MAX_VALUE;
        int page = r.getInt("page", 10);
        JsonArray resources = new JsonArray();
        JsonObject group = null;
        int n = 0;
        for (JsonObject item : sorted) {
            if (time(item) >= before || n == page) {
                continue;
            }
            n++;
            String rid = item.get("resourceid").getAsString();
            // consecutive items of one resource go together, so the order stays newest first
            if (group == null || !rid.equals(group.get("resourceid").getAsString())) {
                group = new JsonObject();
                group.addProperty("resourceid", rid);
                group.addProperty("resname", item.get("resname").getAsString());
                group.add("resourcetitle", new JsonArray());
                resources.add(group);
            }
            group.getAsJsonArray("resourcetitle").add(item.deepCopy());
        }
        for (JsonElement g : resources) {
            g.getAsJsonObject().addProperty("infonum", String.valueOf(g.getAsJsonObject().getAsJsonArray("resourcetitle").size()));
        }
        JsonObject o = new JsonObject();
        o.addProperty("flag", sorted.isEmpty() ? "" : String.valueOf(time(sorted.get(0))));
        o.add("resource", resources);
        return o;
    }

    private static long time(JsonObject item) {
        return Long.parseLong(item.get("time").getAsString());
    }

    private static JsonObject answer(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? "success" : "fail");
        o.addProperty("message", message);
        return o;
    }
}

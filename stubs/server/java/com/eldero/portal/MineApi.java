/* Part of the portal server stand-in (see PortalServer): the user pane's head picture upload and the feedback form. */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * uploadheadpic.do stores the multipart "picfile" of a known loginid, sets that user's headurl and answers it;
 * feedback/uploadfeed.do stores a feedback (content required, at most "maxLength" characters);
 * feedback/list.do answers the feedback (seeded "feedback" and stored ones) newest first, "num" a page,
 * older than "time" (ms) when given.
 */
class MineApi {
    private static final String HEADS = "/jmportal/heads/";
    private final PortalServer server;
    private final JsonObject seed;
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> heads = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    MineApi(PortalServer server) {
        this.server = server;
        seed = server.seed().getAsJsonObject("feedback");
        for (JsonElement e : seed.getAsJsonArray("list")) {
            feedback.add(e.getAsJsonObject().deepCopy());
        }
        server.route(PortalServer.API + "uploadheadpic.do", this::uploadHead);
        server.route(PortalServer.API + "feedback/uploadfeed.do", this::upload);
        server.route(PortalServer.API + "feedback/list.do", this::list);
        server.prefix(HEADS, r -> {
            byte[] body = heads.get(r.path.substring(HEADS.length()));
            return body == null ? null : new PortalServer.Reply(200, "image/jpeg", body);
        });
    }

    private JsonObject uploadHead(Request r) {
        JsonObject user = UserApi.USERS.get(server).get(r.get("loginid"));
        byte[] picture = r.files.get("picfile");
        if (user == null || picture == null || picture.length == 0) {
            return PortalServer.answer(false, user == null ? "unknown user" : "no picture");
        }
        String name = counter.incrementAndGet() + "-" + r.fileNames.get("picfile");
        heads.put(name, picture);
        user.addProperty("headurl", PortalServer.HOST + HEADS + name);
        JsonObject o = PortalServer.answer(true, "");
        o.addProperty("headurl", user.get("headurl").getAsString());
        return o;
    }

    private JsonObject upload(Request r) {
        String content = r.get("content").trim();
        if (content.isEmpty() || content.length() > seed.get("maxLength").getAsInt()) {
            return PortalServer.answer(false, seed.get("refused").getAsString());
        }
        JsonObject item = new JsonObject();
        item.addProperty("title", seed.get("title").getAsString());
        item.addProperty("time", String.valueOf(System.currentTimeMillis()));
        item.addProperty("content", content);
        item.addProperty("contact", r.get("contact"));
        synchronized (feedback) {
            feedback.add(item);
        }
        return PortalServer.answer(true, seed.get("thanks").getAsString());
    }

    private JsonObject list(Request r) {
        long before = r.get("time").isEmpty() ? Long.MAX_VALUE : Long.parseLong(r.get("time"));
        int num = r.getInt("num", 10);
        List<JsonObject> items;
        synchronized (feedback) {
            items = new ArrayList<>(feedback);
        }
        items.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        JsonArray page = new JsonArray();
        for (JsonObject item : items) {
            if (item.get("time").getAsLong() < before && page.size() < num) {
                page.add(item);
            }
        }
        JsonObject o = PortalServer.answer(true, "");
        o.add("list", page);
        return o;
    }

}

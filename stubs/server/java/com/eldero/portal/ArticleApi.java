/* Part of the portal server stand-in (see PortalServer): article content, counts, praise, comments, picture sets, their images. */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class ArticleApi {
    private static final String IMAGES = "/jmportal/images/";
    private final JsonObject seed;
    /** the comments: seeded ones first, then the posted ones (each with its audit state) */
    private final List<JsonObject> comments = new ArrayList<>();
    /** praise per "type:titleid": the devices that praised */
    private final Map<String, Set<String>> praises = new ConcurrentHashMap<>();
    private int nextCommentId;

    ArticleApi(PortalServer server) {
        seed = server.seed();
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("audited", true);
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, c.get("commentid").getAsInt() + 1);
        }
        server.route(PortalServer.API + "infocontent.do", r -> content(r.get("titleid"), r.get("resourceid")));
        server.route(PortalServer.API + "infocount.do", r -> count(r.get("titleid"), r.get("type"), r.get("uuid")));
        server.route(PortalServer.API + "goodadd.do", r -> praise(r.get("titleid"), r.get("type"), r.get("uuid")));
        server.route(PortalServer.API + "commentlist.do", r -> commentList(r.get("titleid"), r.get("commentid"),
                r.getInt("type", 0), r.getInt("page", 10), r.get("uuid")));
        server.route(PortalServer.API + "commentadd.do", r -> commentAdd(r));
        server.route(PortalServer.API + "pic.do", r -> pictures(r.get("titleid")));
        server.prefix(IMAGES, r -> image(r.path.substring(IMAGES.length())));
    }


    private JsonObject article(String titleid) {
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("titleid").getAsString().equals(titleid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** an article by its id, or (no id) the single page of a resource */
    private synchronized JsonObject content(String titleid, String resourceid) {
        JsonObject a = titleid.isEmpty() ? seed.getAsJsonObject("singlepages").getAsJsonObject(resourceid) : article(titleid);
        if (a == null) {
            return PortalServer.error("该信息不存在或已删除");
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"titleid", "titletext", "subtitle", "time", "source", "titlecontent", "titlesubtext", "url", "downurl"}) {
            o.addProperty(key, a.has(key) ? a.get(key).getAsString() : "");
        }
        o.addProperty("commentnum", String.valueOf(visibleComments(o.get("titleid").getAsString()).size()));
        o.addProperty("readnum", "0");
        return o;
    }

    private List<JsonObject> visibleComments(String titleid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("titleid").getAsString().equals(titleid) && c.get("audited").getAsBoolean()) {
                list.add(c);
            }
        }
        list.sort((x, y) -> Integer.compare(y.get("commentid").getAsInt(), x.get("commentid").getAsInt()));
        return list;
    }

    private int seededGood(String titleid, String type) {
        if ("3".equals(type)) {
            for (JsonObject c : comments) {
                if (c.get("commentid").getAsString().equals(titleid)) {
                    return c.has("goodnum") ? c.get("goodnum").getAsInt() : 0;
                }
            }
        }
        JsonObject a = article(titleid);
        return a != null && a.has("goodnum") ? a.get("goodnum").getAsInt() : 0;
    }

    private Set<String> praisers(String titleid, String type) {
        return praises.computeIfAbsent(type + ":" + titleid, k -> ConcurrentHashMap.newKeySet());
    }

    private synchronized JsonObject count(String titleid, String type, String uuid) {
        JsonObject o = new JsonObject();
        o.addProperty("commentnum", String.valueOf(visibleComments(titleid).size()));
        o.addProperty("goodnum", String.valueOf(seededGood(titleid, type) + praisers(titleid, type).size()));
        o.addProperty("isgood", String.valueOf(praisers(titleid, type).contains(uuid)));
        o.addProperty("visitnum", "0");
        return o;
    }

    /** one praise per device and item */
    private synchronized JsonObject praise(String titleid, String type, String uuid) {
        JsonObject o = new JsonObject();
        if (titleid.isEmpty()) {
            o.addProperty("result", "false");
            o.addProperty("message", "参数错误");
        } else if (!praisers(titleid, type).add(uuid)) {
            o.addProperty("result", "false");
            o.addProperty("message", "您已经赞过了");
        } else {
            o.addProperty("result", "true");
            o.addProperty("message", "");
        }
        return o;
    }

    /** type 0: the newest page; type 1: the page after the given (older) comment id */
    private synchronized JsonObject commentList(String titleid, String commentid, int type, int pageSize, String uuid) {
        List<JsonObject> all = visibleComments(titleid);
        int start = 0;
        if (type == 1) {
            int last = commentid.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(commentid);
            while (start < all.size() && all.get(start).get("commentid").getAsInt() >= last) {
                start++;
            }
        }
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + pageSize); i++) {
            JsonObject c = all.get(i);
            String id = c.get("commentid").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("commentid", id);
            item.addProperty("clienttype", c.get("clienttype").getAsString());
            item.addProperty("context", c.get("context").getAsString());
            item.addProperty("infotime", c.get("infotime").getAsString());
            item.addProperty("address", c.has("address") ? c.get("address").getAsString() : "");
            item.addProperty("nameimage", c.has("nameimage") ? c.get("nameimage").getAsString() : "");
            item.addProperty("name", c.get("name").getAsString());
            item.addProperty("goodnum", String.valueOf(seededGood(id, "3") + praisers(id, "3").size()));
            item.addProperty("isgood", String.valueOf(praisers(id, "3").contains(uuid)));
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("infolist", list);
        return o;
    }

    private synchronized JsonObject commentAdd(Request r) {
        JsonObject o = new JsonObject();
        String text = r.get("context").trim();
        if (text.isEmpty() || r.get("titleid").isEmpty()) {
            o.addProperty("result", "false");
            o.addProperty("message", "评论内容不能为空");
            return o;
        }
        boolean autoaudit = seed.getAsJsonObject("commentsettings").get("autoaudit").getAsBoolean();
        JsonObject c = new JsonObject();
        c.addProperty("commentid", nextCommentId++);
        c.addProperty("titleid", r.get("titleid"));
        c.addProperty("clienttype", r.get("clienttype"));
        c.addProperty("context", text);
        c.addProperty("infotime", String.valueOf(System.currentTimeMillis()));
        c.addProperty("address", r.get("address"));
        c.addProperty("name", r.get("lgname"));
        c.addProperty("goodnum", 0);
        c.addProperty("audited", autoaudit);
        comments.add(c);
        o.addProperty("result", "true");
        o.addProperty("autoaudit", String.valueOf(autoaudit));
        return o;
    }

    private JsonObject pictures(String titleid) {
        JsonObject set = seed.getAsJsonObject("picsets").getAsJsonObject(titleid);
        JsonObject a = article(titleid);
        if (set == null || a == null) {
            return PortalServer.error("图集不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("titleid", titleid);
        o.addProperty("titletext", a.get("titletext").getAsString());
        o.addProperty("titlesubtext", a.has("titlesubtext") ? a.get("titlesubtext").getAsString() : "");
        o.addProperty("source", a.get("source").getAsString());
        o.addProperty("time", a.get("time").getAsString());
        o.addProperty("downurl", a.has("url") ? a.get("url").getAsString() : "");
        JsonArray pics = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("pics")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject pic = new JsonObject();
            pic.addProperty("url", PortalServer.HOST + IMAGES + p.get("image").getAsString());
            pic.addProperty("title", p.get("image").getAsString().replace(".jpg", ""));
            pic.addProperty("thumb", p.get("caption").getAsString());
            pic.addProperty("remark", p.get("remark").getAsString());
            pics.add(pic);
        }
        o.add("pics", pics);
        return o;
    }

    /** the images the seed names, as plain pictures of their colour */
    private Object image(String name) throws IOException {
        JsonObject images = seed.getAsJsonObject("images");
        if (!images.has(name)) {
            return null;
        }
        return new PortalServer.Reply(200, "image/jpeg", StartApi.picture(Color.decode(images.get(name).getAsString())));
    }
}

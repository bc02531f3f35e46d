/* Part of the portal server stand-in (see PortalServer): offline packages (list, update check, zip download). */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packages come from seed "offline.packages"; a package's ziptime is the time of its newest article,
 * so a package changes when an article is added to it. The zip holds {@code <id>/json.txt} (the list,
 * pictures as ./ paths), {@code <id>/imgs/<titleid>.jpg} and {@code <id>/info<titleid>/json.txt} (the
 * article, with its pictures p<n>.jpg and attachment beside it).
 */
public class OfflineApi {
    private final JsonObject seed;

    OfflineApi(PortalServer server) {
        seed = server.seed();
        server.route(PortalServer.API + "offlinelist.do", r -> list());
        server.route(PortalServer.API + "offlineupdate.do", r -> update(r.get("resid"), r.get("ziptime")));
        server.route(PortalServer.API + "offlinedownload.do", r -> download(r.get("resourceid")));
        server.prefix("/jmportal/offline/", r -> {
            String name = r.path.substring("/jmportal/offline/".length());
            JsonObject p = name.startsWith("cover-") ? find(name.substring(6, name.length() - 4)) : null;
            return p == null ? null : new PortalServer.Reply(200, "image/jpeg", StartApi.picture(Color.decode(p.get("color").getAsString())));
        });
    }

    /** The portal publishes a copy of a package's first article under a new id and time (its package then changes). */
    public static void publish(String packageId, String articleId, long time) throws IOException {
        JsonArray articles = new OfflineApi(PortalServer.shared(), false).find(packageId).getAsJsonArray("articles");
        JsonObject added = articles.get(0).getAsJsonObject().deepCopy();
        added.addProperty("id", articleId);
        added.addProperty("time", time);
        articles.add(added);
    }

    /** Takes an article off its package again. */
    public static void withdraw(String packageId, String articleId) throws IOException {
        JsonArray articles = new OfflineApi(PortalServer.shared(), false).find(packageId).getAsJsonArray("articles");
        for (int i = articles.size() - 1; i >= 0; i--) {
            if (articles.get(i).getAsJsonObject().get("id").getAsString().equals(articleId)) {
                articles.remove(i);
            }
        }
    }

    private OfflineApi(PortalServer server, boolean routes) {
        seed = server.seed();
    }

    private JsonArray packages() {
        return seed.getAsJsonObject("offline").getAsJsonArray("packages");
    }

    private JsonObject find(String id) {
        for (JsonElement e : packages()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static String ziptime(JsonObject p) {
        long max = 0;
        for (JsonElement a : p.getAsJsonArray("articles")) {
            max = Math.max(max, a.getAsJsonObject().get("time").getAsLong());
        }
        return String.valueOf(max);
    }

    private JsonObject list() {
        JsonArray out = new JsonArray();
        for (JsonElement e : packages()) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("resourceid", p.get("id").getAsString());
            o.addProperty("resourcename", p.get("name").getAsString());
            o.addProperty("cateimgurl", PortalServer.HOST + "/jmportal/offline/cover-" + p.get("id").getAsString() + ".jpg");
            o.addProperty("resourcetype", p.get("type").getAsString());
            o.addProperty("ziptime", ziptime(p));
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("resource", out);
        return o;
    }

    /** For each given package: its current ziptime and whether it changed since the given one. */
    private JsonObject update(String ids, String ziptimes) {
        String[] id = ids.split(","), zt = ziptimes.split(",", -1);
        JsonArray out = new JsonArray();
        for (int i = 0; i < id.length; i++) {
            JsonObject p = find(id[i].trim());
            if (p == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("resourceid", id[i].trim());
            o.addProperty("ziptime", ziptime(p));
            o.addProperty("isupdate", i < zt.length && ziptime(p).equals(zt[i].trim()) ? "0" : "1");
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("resource", out);
        return o;
    }

    private Object download(String id) throws IOException {
        JsonObject p = find(id);
        if (p == null || p.getAsJsonArray("articles").size() == 0) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JsonArray titles = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                String tid = a.get("id").getAsString();
                JsonObject t = new JsonObject();
                t.addProperty("titleid", tid);
                t.addProperty("titletext", a.get("title").getAsString());
                t.addProperty("titlesubtext", a.get("summary").getAsString());
                t.addProperty("time", a.get("time").getAsString());
                t.addProperty("orderid", tid);
                t.addProperty("url", PortalServer.HOST + "/jmportal/pages/article-" + tid + ".html");
                t.addProperty("topid", "0");
                t.addProperty("poilocation", "");
                t.addProperty("poitype", 0);
                t.addProperty("address", "");
                if (a.has("pic")) {
                    t.addProperty("imageurl", "./imgs/" + tid + ".jpg");
                    t.addProperty("listtype", "4");
                    put(zip, id + "/imgs/" + tid + ".jpg", StartApi.picture(Color.decode(a.get("pic").getAsString())));
                } else {
                    t.addProperty("listtype", "2");
                }
                titles.add(t);
                StringBuilder html = new StringBuilder(a.get("body").getAsString());
                if (a.has("photos")) {
                    JsonArray photos = a.getAsJsonArray("photos");
                    for (int i = 0; i < photos.size(); i++) {
                        JsonObject ph = photos.get(i).getAsJsonObject();
                        html.append("<p><img src=\"./p").append(i + 1).append(".jpg\" alt=\"").append(ph.get("caption").getAsString()).append("\"></p>");
                        put(zip, id + "/info" + tid + "/p" + (i + 1) + ".jpg", StartApi.picture(Color.decode(ph.get("color").getAsString())));
                    }
                }
                if (a.has("attachment")) {
                    String file = a.get("attachment").getAsString();
                    html.append("<p><a href=\"./").append(file).append("\">附件：").append(file).append("</a></p>");
                    put(zip, id + "/info" + tid + "/" + file, ("%PDF-1.4 " + a.get("title").getAsString()).getBytes(StandardCharsets.UTF_8));
                }
                JsonObject article = new JsonObject();
                article.addProperty("titleid", tid);
                article.addProperty("titletext", a.get("title").getAsString());
                article.addProperty("titlesubtext", a.get("summary").getAsString());
                article.addProperty("time", a.get("time").getAsString());
                article.addProperty("titlecontent", html.toString());
                put(zip, id + "/info" + tid + "/json.txt", article.toString().getBytes(StandardCharsets.UTF_8));
            }
            JsonObject res = new JsonObject();
            res.addProperty("resourceid", Integer.parseInt(id));
            res.addProperty("resname", p.get("name").getAsString());
            res.addProperty("flag", "1");
            res.add("resourcetitle", titles);
            JsonArray resources = new JsonArray();
            resources.add(res);
            JsonObject list = new JsonObject();
            list.add("resource", resources);
            list.addProperty("isnext", "0");
            put(zip, id + "/json.txt", list.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new PortalServer.Reply(200, "application/zip", bytes.toByteArray());
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }
}

/* Part of the portal server stand-in (see PortalServer): info lists of resources (infolist.do), their pictures and media files. */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


class InfoListApi {
    static final String PICTURES = "/jmportal/listpics/";
    static final String MEDIA = "/jmportal/media/";
    private final JsonObject lists;
    private final JsonObject pictures;

    InfoListApi(PortalServer server) {
        lists = server.seed().getAsJsonObject("infolists");
        pictures = server.seed().getAsJsonObject("listpictures");
        server.route(PortalServer.API + "infolist.do", r -> infoList(r.get("resourceid"), r.getInt("topid", 0),
                r.getInt("orderid", 0), r.get("time"), r.getInt("type", 1), r.getInt("page", 10)));
        server.prefix(PICTURES, r -> picture(r.path.substring(PICTURES.length())));
        server.prefix(MEDIA, r -> media(r.path.substring(MEDIA.length())));
    }

    /** the rows of a resource, newest first: top rows first, then by orderid descending */
    private static List<JsonObject> sorted(JsonArray rows) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) {
            list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> a.get("topid").getAsInt() != b.get("topid").getAsInt()
                ? b.get("topid").getAsInt() - a.get("topid").getAsInt()
                : b.get("orderid").getAsInt() - a.get("orderid").getAsInt());
        return list;
    }

    /** whether row comes after the last row the client holds (its topid/orderid/time) */
    private static boolean after(JsonObject row, int topid, int orderid, long time) {
        int t = row.get("topid").getAsInt();
        int o = row.get("orderid").getAsInt();
        if (t != topid) {
            return t < topid;
        }
        return o < orderid || (o == orderid && Long.parseLong(row.get("time").getAsString()) < time);
    }

    /** type 1: the first page; type 2: the page after the given row. Several resources may be joined with commas. */
    private JsonObject infoList(String resourceIds, int topid, int orderid, String time, int type, int page) {
        JsonObject answer = new JsonObject();
        JsonArray resources = new JsonArray();
        StringBuilder flag = new StringBuilder();
        for (String id : resourceIds.split(",")) {
            JsonObject list = lists.getAsJsonObject(id);
            if (list == null) {
                return PortalServer.error("该栏目不存在");
            }
            List<JsonObject> rows = sorted(list.getAsJsonArray("rows"));
            long lastTime = time == null || time.isEmpty() ? 0 : Long.parseLong(time);
            JsonArray titles = new JsonArray();
            for (JsonObject row : rows) {
                if (titles.size() >= page) {
                    break;
                }
                if (type == 2 && !after(row, topid, orderid, lastTime)) {
                    continue;
                }
                titles.add(withDefaults(row));
            }
            JsonObject resource = new JsonObject();
            resource.addProperty("resourceid", id);
            resource.addProperty("resname", list.get("resname").getAsString());
            resource.addProperty("infonum", String.valueOf(rows.size()));
            resource.add("resourcetitle", titles);
            resources.add(resource);
            flag.append(id).append(':').append(rows.size()).append(';');
        }
        answer.addProperty("flag", Integer.toHexString(flag.toString().hashCode()));
        answer.add("resource", resources);
        return answer;
    }

    /** every row carries the fields the list styles read (listtype always present) */
    private static JsonObject withDefaults(JsonObject row) {
        JsonObject o = row.deepCopy();
        for (String key : new String[]{"titlesubtext", "source", "imageurl", "url", "poilocation", "poitype", "address",
                "infotype", "listtype", "ztid", "zname", "audiourl", "audiotime", "tagname", "tagcolor"}) {
            if (!o.has(key)) {
                o.addProperty(key, "listtype".equals(key) ? "2" : "");
            }
        }
        if (!o.has("commentcount")) {
            o.addProperty("commentcount", 0);
        }
        return o;
    }

    /** NAME_source.jpg (full size), NAME_big.jpg (3/4) and NAME_middle.jpg (1/2), each with the picture's ratio */
    private Object picture(String file) throws IOException {
        int cut = file.lastIndexOf('_');
        if (cut < 0 || !pictures.has(file.substring(0, cut))) {
            return null;
        }
        JsonObject p = pictures.getAsJsonObject(file.substring(0, cut));
        String variant = file.substring(cut + 1);
        int scale = variant.startsWith("source") ? 4 : variant.startsWith("big") ? 3 : variant.startsWith("middle") ? 2 : 0;
        if (scale == 0) {
            return null;
        }
        return new PortalServer.Reply(200, "image/jpeg", StartApi.picture(Color.decode(p.get("color").getAsString()),
                p.get("w").getAsInt() * scale / 4, p.get("h").getAsInt() * scale / 4));
    }

    /** the audio and video files the rows name: their bytes only say which file they are */
    private Object media(String file) {
        for (String list : lists.keySet()) {
            for (JsonElement e : lists.getAsJsonObject(list).getAsJsonArray("rows")) {
                JsonObject row = e.getAsJsonObject();
                for (String key : new String[]{"audiourl", "url"}) {
                    if (row.has(key) && row.get(key).getAsString().endsWith(MEDIA + file)) {
                        String type = file.endsWith(".mp3") ? "audio/mpeg" : "video/mp4";
                        return new PortalServer.Reply(200, type, ("media " + file).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
        return null;
    }
}

/* Part of the portal server stand-in (see PortalServer): the JS-SDK media upload (pictures, video, voice) and the stored files. */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class UploadApi {
    private static final String FILES = "/jssdk/uploads/";
    private final JsonObject upload;
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    UploadApi(PortalServer server) {
        upload = server.seed().getAsJsonObject("upload");
        server.route("/jssdk/interfaces/upload.do", this::upload);
        server.prefix(FILES, r -> {
            byte[] body = stored.get(r.path.substring(FILES.length()));
            return body == null ? null : new PortalServer.Reply(200, "application/octet-stream", body);
        });
    }

    /** Stores multipart picfile, picfile1..., videofile, audiofile; answers their URLs, or result false. */
    private JsonObject upload(Request r) {
        JsonObject o = new JsonObject();
        long maxBytes = upload.get("maxFileKb").getAsLong() * 1024;
        boolean valid = !r.files.isEmpty();
        for (byte[] body : r.files.values()) {
            valid &= body.length > 0 && body.length <= maxBytes;
        }
        if (!valid) {
            o.addProperty("result", "false");
            o.addProperty("message", r.files.isEmpty() ? "no file" : "empty or too large file");
            return o;
        }
        TreeMap<Integer, String> pics = new TreeMap<>();
        String video = "";
        String voice = "";
        for (String part : r.files.keySet()) {
            String url = store(r.fileNames.get(part), r.files.get(part));
            if (part.startsWith("picfile")) {
                pics.put(part.length() == 7 ? 0 : Integer.parseInt(part.substring(7)), url);
            } else if (part.equals("videofile")) {
                video = url;
            } else if (part.equals("audiofile")) {
                voice = url;
            }
        }
        JsonArray picUrls = new JsonArray();
        pics.values().forEach(picUrls::add);
        o.addProperty("result", "true");
        o.add("picjsonArray", picUrls);
        o.addProperty("videojson", video);
        o.addProperty("voicejson", voice);
        return o;
    }

    private String store(String fileName, byte[] body) {
        String name = counter.incrementAndGet() + "-" + fileName;
        stored.put(name, body);
        return upload.get("filesUrl").getAsString() + name;
    }
}

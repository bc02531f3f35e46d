/* Part of the portal server stand-in (see PortalServer): splash, version check, files, pages, licence. */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class StartApi {
    private final JsonObject seed;

    StartApi(PortalServer server) {
        seed = server.seed();
        server.route(PortalServer.API + "splash.do", r -> splash());
        server.route(PortalServer.API + "version.do", r -> version(r.get("version")));
        server.prefix("/jmportal/files/", r -> file(r.path.substring("/jmportal/files/".length())));
        server.prefix("/jmportal/pages/", r -> {
            JsonElement page = seed.getAsJsonObject("pages").get(r.path.substring("/jmportal/pages/".length()));
            return page == null ? null : page.getAsString();
        });
        // the licence server: this source holds no key, so every app is refused
        server.route("/jssdk/interfaces/appcheck.do", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("isvalid", "false");
            o.addProperty("message", "app key not authorized");
            return o;
        });
    }

    private JsonObject splash() {
        JsonObject s = seed.getAsJsonObject("splash");
        JsonObject o = new JsonObject();
        o.addProperty("flag", s.get("flag").getAsString());
        o.addProperty("logintype", s.get("logintype").getAsString());
        o.addProperty("overall", s.get("overall").getAsString());
        JsonArray pics = new JsonArray();
        JsonArray seedPics = s.getAsJsonArray("pics");
        for (int i = 0; i < seedPics.size(); i++) {
            JsonObject p = seedPics.get(i).getAsJsonObject();
            JsonObject pic = new JsonObject();
            pic.addProperty("pic", PortalServer.HOST + "/jmportal/files/splash" + s.get("flag").getAsString() + "-" + i + ".jpg");
            pic.addProperty("text", p.get("text").getAsString());
            pic.addProperty("link", p.get("link").getAsString());
            pics.add(pic);
        }
        o.add("pics", pics);
        return o;
    }

    /** hasnew: 0 up to date, 1 a newer version may be taken, 2 the client is below the minimum and must update. */
    private JsonObject version(String clientVersion) {
        JsonObject v = seed.getAsJsonObject("version");
        String latest = v.get("latest").getAsString();
        JsonObject o = new JsonObject();
        if (compareVersions(clientVersion, latest) >= 0) {
            o.addProperty("hasnew", "0");
            return o;
        }
        o.addProperty("hasnew", compareVersions(clientVersion, v.get("minimum").getAsString()) < 0 ? "2" : "1");
        JsonObject msg = new JsonObject();
        msg.addProperty("newversion", latest);
        msg.addProperty("prompt", v.get("prompt").getAsString());
        o.add("updatemsg", msg);
        o.addProperty("downloadurl", PortalServer.HOST + "/jmportal/files/app-" + latest + ".apk");
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, r = i < y.length ? parseInt(y[i]) : 0;
            if (p != r) {
                return Integer.compare(p, r);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object file(String name) throws IOException {
        if (name.startsWith("splash") && name.endsWith(".jpg")) {
            JsonArray pics = seed.getAsJsonObject("splash").getAsJsonArray("pics");
            int i = parseInt(name.substring(name.lastIndexOf('-') + 1, name.length() - 4));
            if (i >= pics.size()) {
                return null;
            }
            return new PortalServer.Reply(200, "image/jpeg",
                    picture(Color.decode(pics.get(i).getAsJsonObject().get("picColor").getAsString())));
        } else if (name.startsWith("app-") && name.endsWith(".apk")) {
            return new PortalServer.Reply(200, "application/vnd.android.package-archive", apk(name.substring(4, name.length() - 4)));
        }
        return null;
    }

    /** A plain picture of one colour, as JPEG. */
    static byte[] picture(Color color) throws IOException {
        return picture(color, 72, 128);
    }

    static byte[] picture(Color color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** An APK is a zip; this one only says which version it is (the real build is not served here). */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}

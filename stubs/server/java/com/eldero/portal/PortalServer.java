/*
 * Stand-in for the news portal server (client-portal.example/jmportal) and the JS-SDK licence
 * server that the app talks to. A small JDK HttpServer: the app reaches it through the HTTP proxy
 * settings (http.proxyHost/http.proxyPort), so the URLs in the app stay as they are. Every answer is
 * computed from the seed file portal/seed.json; the licence check always refuses.
 */
package com.eldero.portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class PortalServer {
    private static final String HOST = "http://client-portal.example";
    private static final String API = "/jmportal/interfaces/";
    private static PortalServer shared;

    private final HttpServer server;
    private final JsonObject seed;
    private final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** One server per run: started on first use, with the JVM's HTTP proxy pointed at it. */
    public static synchronized PortalServer shared() throws IOException {
        if (shared == null) {
            shared = new PortalServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(shared.port()));
            System.setProperty("http.nonProxyHosts", "");
        }
        return shared;
    }

    public PortalServer(int port) throws IOException {
        seed = new Gson().fromJson(new InputStreamReader(
                PortalServer.class.getResourceAsStream("/portal/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public JsonObject seed() {
        return seed;
    }

    /** How many requests reached this path (e.g. "/jssdk/interfaces/appcheck.do"). */
    public long hits(String path) {
        return requests.stream().filter(path::equals).count();
    }

    public static void main(String[] args) throws IOException {
        PortalServer s = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("portal stand-in on 127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith(API)) {
                api(ex, path.substring(API.length()), q);
            } else if (path.startsWith("/jmportal/files/")) {
                file(ex, path.substring("/jmportal/files/".length()));
            } else if (path.startsWith("/jmportal/pages/")) {
                JsonElement page = seed.getAsJsonObject("pages").get(path.substring("/jmportal/pages/".length()));
                if (page == null) {
                    send(ex, 404, "text/plain", "not found");
                } else {
                    send(ex, 200, "text/html; charset=utf-8", page.getAsString());
                }
            } else if (path.equals("/jssdk/interfaces/appcheck.do")) {
                // the licence server: this source holds no key, so every app is refused
                JsonObject o = new JsonObject();
                o.addProperty("isvalid", "false");
                o.addProperty("message", "app key not authorized");
                json(ex, o);
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        switch (name) {
            case "splash.do":
                json(ex, splash());
                return;
            case "version.do":
                json(ex, version(q.getOrDefault("version", "0")));
                return;
            default:
                send(ex, 404, "text/plain", "no such interface: " + name);
        }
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
            pic.addProperty("pic", HOST + "/jmportal/files/splash" + s.get("flag").getAsString() + "-" + i + ".jpg");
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
        o.addProperty("downloadurl", HOST + "/jmportal/files/app-" + latest + ".apk");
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

    private void file(HttpExchange ex, String name) throws IOException {
        if (name.startsWith("splash") && name.endsWith(".jpg")) {
            JsonArray pics = seed.getAsJsonObject("splash").getAsJsonArray("pics");
            int i = parseInt(name.substring(name.lastIndexOf('-') + 1, name.length() - 4));
            if (i >= pics.size()) {
                send(ex, 404, "text/plain", "no picture");
                return;
            }
            sendBytes(ex, 200, "image/jpeg", picture(Color.decode(pics.get(i).getAsJsonObject().get("picColor").getAsString())));
        } else if (name.startsWith("app-") && name.endsWith(".apk")) {
            sendBytes(ex, 200, "application/vnd.android.package-archive", apk(name.substring(4, name.length() - 4)));
        } else {
            send(ex, 404, "text/plain", "no file " + name);
        }
    }

    static byte[] picture(Color color) throws IOException {
        BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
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

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.toString());
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        sendBytes(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

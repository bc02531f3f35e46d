/*
 * Stand-in for the news portal server (client-portal.example/jmportal) and the JS-SDK licence
 * server that the app talks to. A small JDK HttpServer: the app reaches it through the HTTP proxy
 * settings (http.proxyHost/http.proxyPort), so the URLs in the app stay as they are. Every answer is
 * computed from the seed file portal/seed.json; the licence check always refuses. Each part of the
 * portal is a class of its own that adds its routes (StartApi, ...).
 */
package com.eldero.portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class PortalServer {
    public static final String HOST = "http://client-portal.example";
    public static final String API = "/jmportal/interfaces/";
    private static PortalServer shared;

    private final HttpServer server;
    private final JsonObject seed;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixes = new ConcurrentHashMap<>();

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
        // the parts of the portal, each in its own class
        new StartApi(this);
        new JssdkApi(this);
        new UserApi(this);
        new OfflineApi(this);
        new HomeApi(this);
        new UploadApi(this);
        new ArticleApi(this);
        new InfoListApi(this);
        new MineApi(this);
        new SubscribeApi(this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public JsonObject seed() {
        return seed;
    }

    /** Publishes an article (a row of an info list in the seed, as JSON) in a resource's list; its topid/orderid place it. */
    public void publish(String resourceId, String row) {
        seed.getAsJsonObject("infolists").getAsJsonObject(resourceId).getAsJsonArray("rows").add(new Gson().fromJson(row, JsonObject.class));
    }

    /** Takes a published article back out of a resource's list. */
    public void withdraw(String resourceId, String titleId) {
        JsonArray rows = seed.getAsJsonObject("infolists").getAsJsonObject(resourceId).getAsJsonArray("rows");
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).getAsJsonObject().get("titleid").getAsString().equals(titleId)) {
                rows.remove(i);
            }
        }
    }

    /** Puts out a release: the latest version and the lowest one that may still run (version.do answers from them). */
    public void release(String latest, String minimum) {
        seed.getAsJsonObject("version").addProperty("latest", latest);
        seed.getAsJsonObject("version").addProperty("minimum", minimum);
    }

    /** How many requests reached this path (e.g. "/jssdk/interfaces/appcheck.do"). */
    public long hits(String path) {
        return requests.stream().filter(path::equals).count();
    }

    public static void main(String[] args) throws IOException {
        PortalServer s = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("portal stand-in on 127.0.0.1:" + s.port());
    }

    /** One answer: a JsonElement (sent as JSON), a String (HTML) or a Reply. */
    public interface Route {
        Object answer(Request request) throws IOException;
    }

    /** A raw answer: status, content type and bytes. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The portal's error answer: a modecode with its message. */
    public static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("modecode", "1");
        o.addProperty("message", message);
        return o;
    }

    /** The account interfaces' answer: result true/false with a message. */
    public static JsonObject answer(boolean ok, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", String.valueOf(ok));
        o.addProperty("message", message);
        return o;
    }

    /** Adds the answer to a path, e.g. "/jmportal/interfaces/splash.do". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Adds the answer to a path prefix, e.g. "/jmportal/files/". */
    public void prefix(String prefix, Route route) {
        prefixes.put(prefix, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            Request request = new Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
            Route route = routes.get(path);
            if (route == null) {
                for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        route = e.getValue();
                    }
                }
            }
            Object answer = route == null ? null : route.answer(request);
            if (answer == null) {
                send(ex, 404, "text/plain", "not found: " + path);
            } else if (answer instanceof JsonElement) {
                json(ex, (JsonElement) answer);
            } else if (answer instanceof Reply) {
                Reply reply = (Reply) answer;
                sendBytes(ex, reply.status, reply.type, reply.body);
            } else {
                send(ex, 200, "text/html; charset=utf-8", answer.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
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

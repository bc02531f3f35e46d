/* Part of the portal server stand-in (see PortalServer): the JS-SDK remote config and visit statistics. */
package com.eldero.portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JssdkApi {
    private static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    JssdkApi(PortalServer server) {
        JsonObject jssdk = server.seed().getAsJsonObject("jssdk");
        // remote config: key, secret and modules of a registered app URL; an empty object for any other
        server.route("/jssdk/interfaces/config.do", r -> {
            for (JsonElement e : jssdk.getAsJsonArray("apps")) {
                JsonObject app = e.getAsJsonObject();
                if (app.get("appUrl").getAsString().equals(r.get("appUrl"))) {
                    JsonObject o = new JsonObject();
                    o.add("key", app.get("key"));
                    o.add("secret", app.get("secret"));
                    o.add("modules", app.get("modules"));
                    return o;
                }
            }
            return new JsonObject();
        });
        // statistics: each report is stored; reports of an unknown key are refused
        server.route("/jssdk/interfaces/statistics.do", r -> {
            boolean known = false;
            for (JsonElement e : jssdk.getAsJsonArray("apps")) {
                known |= e.getAsJsonObject().get("key").getAsString().equals(r.get("key"));
            }
            if (known) {
                REPORTS.add(new LinkedHashMap<>(r.params));
            }
            JsonObject o = new JsonObject();
            o.addProperty("result", String.valueOf(known));
            return o;
        });
    }

    /** The statistics reports stored so far, oldest first. */
    public static List<Map<String, String>> reports() {
        return new ArrayList<>(REPORTS);
    }
}

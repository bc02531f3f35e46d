/* Part of the portal server stand-in (see PortalServer): user accounts (login, registration, codes, password reset). */
package com.eldero.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Users are kept by the server (seeded from "users", passwords stored as MD5, as login.do receives
 * them). sendcode.do makes a fresh six-digit code and puts it in an outbox instead of sending a
 * text or mail; a test or a tester reads it at /jmportal/outbox?to=ACCOUNT. Registration by phone and
 * every password reset check the latest code sent to that account.
 */
class UserApi {
    /** Each server's users, for the other parts that change a user (MineApi's head picture). */
    static final Map<PortalServer, Map<String, JsonObject>> USERS = Collections.synchronizedMap(new WeakHashMap<>());
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final JsonArray outbox = new JsonArray();
    private final SecureRandom random = new SecureRandom();

    UserApi(PortalServer server) {
        USERS.put(server, users);
        for (JsonElement e : server.seed().getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject().deepCopy();
            user.addProperty("password", md5(user.get("password").getAsString()));
            users.put(user.get("loginid").getAsString(), user);
        }
        server.route(PortalServer.API + "login.do", this::login);
        server.route(PortalServer.API + "regist.do", this::register);
        server.route(PortalServer.API + "sendcode.do", this::sendCode);
        server.route(PortalServer.API + "updatepass.do", this::updatePass);
        server.route("/jmportal/outbox", this::outbox);
        server.route("/jssdk/interfaces/ticket.do", this::ticket);
    }

    /** password arrives as MD5; the answer carries the account (without its password). */
    private JsonObject login(Request r) {
        JsonObject user = users.get(r.get("loginid"));
        if (user == null) {
            return PortalServer.answer(false, "用户不存在");
        }
        if (!user.get("password").getAsString().equalsIgnoreCase(r.get("password"))) {
            return PortalServer.answer(false, "密码错误");
        }
        JsonObject o = PortalServer.answer(true, "登录成功");
        for (String key : new String[]{"loginid", "type", "name", "headurl", "phone", "email"}) {
            o.addProperty(key, user.has(key) ? user.get(key).getAsString() : "");
        }
        return o;
    }

    /** type 1 phone (with the code sent to it), 0 e-mail, 2-5 a social account (registered again on each sign-in). */
    private JsonObject register(Request r) {
        String loginid = r.get("loginid");
        String type = r.get("type");
        boolean social = !"0".equals(type) && !"1".equals(type);
        if (loginid.isEmpty()) {
            return PortalServer.answer(false, "帐号不能为空");
        }
        if (!social && users.containsKey(loginid)) {
            return PortalServer.answer(false, "该帐号已注册");
        }
        if ("1".equals(type) && !takeCode(loginid, r.get("phonecode"))) {
            return PortalServer.answer(false, "验证码错误");
        }
        if (!social && r.get("password").length() < 6) {
            return PortalServer.answer(false, "密码不能少于6位");
        }
        JsonObject user = new JsonObject();
        user.addProperty("loginid", loginid);
        user.addProperty("type", type);
        user.addProperty("name", r.get("name").isEmpty() ? loginid : r.get("name"));
        user.addProperty("headurl", r.get("headurl"));
        user.addProperty("phone", "1".equals(type) ? loginid : "");
        user.addProperty("email", "0".equals(type) ? loginid : "");
        user.addProperty("password", social ? "" : md5(r.get("password")));
        users.put(loginid, user);
        return PortalServer.answer(true, "注册成功");
    }

    /** phone=... (registration, or reset by phone) or loginid=... (reset: the account must exist). */
    private JsonObject sendCode(Request r) {
        String to = r.get("phone").isEmpty() ? r.get("loginid") : r.get("phone");
        if (to.isEmpty() || (r.get("phone").isEmpty() && !users.containsKey(to))) {
            return PortalServer.answer(false, "帐号不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("code", code);
        synchronized (outbox) {
            outbox.add(mail);
        }
        return PortalServer.answer(true, "验证码已发送");
    }

    private JsonObject updatePass(Request r) {
        String loginid = r.get("loginid");
        JsonObject user = users.get(loginid);
        if (user == null) {
            return PortalServer.answer(false, "用户不存在");
        }
        if (!takeCode(loginid, r.get("phonecode"))) {
            return PortalServer.answer(false, "验证码错误");
        }
        if (r.get("password").length() < 6) {
            return PortalServer.answer(false, "密码不能少于6位");
        }
        user.addProperty("password", md5(r.get("password")));
        return PortalServer.answer(true, "密码修改成功");
    }

    /** The codes sent, newest last; with ?to= only the latest one to that account. */
    /** A ticket for a known account: the MD5 of its id, password hash and the request's time. */
    private JsonObject ticket(Request r) {
        JsonObject user = users.get(r.get("loginid"));
        if (user == null) {
            return PortalServer.answer(false, "用户不存在");
        }
        JsonObject o = PortalServer.answer(true, "");
        o.addProperty("loginid", r.get("loginid"));
        o.addProperty("ticket", md5(r.get("loginid") + user.get("password").getAsString() + r.get("uniquecode")));
        return o;
    }

    private JsonElement outbox(Request r) {
        synchronized (outbox) {
            if (r.get("to").isEmpty()) {
                return outbox.deepCopy();
            }
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).getAsJsonObject().get("to").getAsString().equals(r.get("to"))) {
                    return outbox.get(i).deepCopy();
                }
            }
            return new JsonObject();
        }
    }

    private boolean takeCode(String to, String code) {
        return !code.isEmpty() && codes.remove(to, code);
    }


    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

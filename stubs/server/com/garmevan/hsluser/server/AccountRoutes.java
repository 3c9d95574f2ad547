package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The users: sign-in, the session and the user's info; profile changes and uploads, real-name
 * verification, the agreements, messages, and the login and pay passwords. Passwords changed in the
 * app arrive as MD5 digests. The SMS service is outside: each code "sent" is kept under
 * account.sms and written to the log.
 */
final class AccountRoutes {
    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        server.on("POST", "/users/login", request -> {
            JsonObject user = StubServer.findBy(server.array("users"), "phone", String.valueOf(request.param("phone")));
            String password = String.valueOf(request.param("password"));
            if (user == null || !(user.get("password").getAsString().equals(password)
                    || user.get("password").getAsString().equals(md5(password)))) {
                throw new StubServer.Refusal("手机号或密码错误");
            }
            request.signIn(user);
            return info(user);
        });
        server.on("GET", "/users/isLogin", request -> request.user() != null);
        server.on("GET", "/users/info", request -> info(request.requireUser()));
        server.on("POST", "/users/logout", request -> {
            request.signOut();
            return null;
        });
        server.on("POST", "/upload", request -> {
            request.requireUser();
            if (request.files.isEmpty()) {
                throw new StubServer.Refusal("请选择文件");
            }
            JsonArray uploads = account(server).getAsJsonArray("uploads");
            String url = null;
            for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
                url = "https://app.service.example/uploads/" + (uploads.size() + 1) + "-" + file.getKey();
                JsonObject upload = new JsonObject();
                upload.addProperty("url", url);
                upload.addProperty("size", file.getValue().length);
                uploads.add(upload);
            }
            return url;
        });
        server.on("POST", "/users/updateUser", request -> updateUser(request.requireUser(), request));
        server.on("GET", "/agreement", request -> {
            JsonElement path = account(server).getAsJsonObject("agreements").get(String.valueOf(request.param("taskName")));
            if (path == null) {
                throw new StubServer.Refusal("暂无协议");
            }
            return path.getAsString();
        });
        server.on("GET", "/messages", request -> {
            String phone = request.requireUser().get("phone").getAsString();
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement message : account(server).getAsJsonArray("messages")) {
                if (message.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                    rows.add(message);
                }
            }
            return StubServer.page(rows, request);
        });
        server.on("POST", "/users/sendUpdatePasswordCode", request -> {
            String phone = String.valueOf(request.param("phone"));
            if (!md5(phone).equals(request.param("signature"))) {
                throw new StubServer.Refusal("签名错误");
            }
            if (StubServer.findBy(server.array("users"), "phone", phone) == null) {
                throw new StubServer.Refusal("该手机号未注册");
            }
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            JsonObject sms = new JsonObject();
            sms.addProperty("phone", phone);
            sms.addProperty("type", request.param("type"));
            sms.addProperty("code", code);
            account(server).getAsJsonArray("sms").add(sms);
            System.out.println("[sms] " + phone + " type " + request.param("type") + ": " + code);
            return null;
        });
        server.on("POST", "/users/checkPasswordCode", request -> code(server, request) != null);
        server.on("POST", "/users/updatePasswordForCode", request -> {
            String password = request.param("password");
            if (password == null || password.isEmpty()) {
                throw new StubServer.Refusal("请输入新密码");
            }
            if ("1".equals(request.param("type"))) {
                JsonObject user = request.requireUser();
                String oldPassword = request.param("oldPassword");
                if (oldPassword != null && !oldPassword.isEmpty()) {
                    if (!user.has("payPassword") || !user.get("payPassword").getAsString().equals(oldPassword)) {
                        throw new StubServer.Refusal("原支付密码错误");
                    }
                } else {
                    useCode(server, request, user);
                }
                user.addProperty("payPassword", password);
            } else {
                JsonObject user = StubServer.findBy(server.array("users"), "phone", String.valueOf(request.param("phone")));
                if (user == null) {
                    throw new StubServer.Refusal("该手机号未注册");
                }
                useCode(server, request, user);
                user.addProperty("password", password);
            }
            return null;
        });
        server.on("GET", "/users/isSetPassword", request -> {
            JsonObject user = request.requireUser();
            return user.has("payPassword") && !user.get("payPassword").getAsString().isEmpty();
        });
        server.on("POST", "/users/isPasswordCorrect", request -> {
            JsonObject user = request.requireUser();
            return user.has("payPassword") && user.get("payPassword").getAsString().equals(request.param("password"));
        });
    }

    /** The user as the app sees it: everything but the passwords. */
    static JsonObject info(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("payPassword");
        return copy;
    }

    private static JsonObject account(StubServer server) {
        return server.data().getAsJsonObject("account");
    }

    /** Changes the nickname or the avatar, or submits the real-name verification for review. */
    private static Object updateUser(JsonObject user, StubServer.Request request) {
        if (request.params.containsKey("realNameStatus")) {
            for (String field : new String[]{"realName", "idNo", "positiveImageUrl", "negativeImageUrl"}) {
                String value = request.param(field);
                if (value == null || value.isEmpty() || value.equals("null")) {
                    throw new StubServer.Refusal("实名信息不完整");
                }
                user.addProperty(field, value);
            }
            if (!"1".equals(request.param("isAgree"))) {
                throw new StubServer.Refusal("请同意个人协议");
            }
            user.addProperty("realNameStatus", 1);
            user.remove("reasons");
        }
        if (request.params.containsKey("username")) {
            String username = request.param("username").trim();
            if (username.isEmpty()) {
                throw new StubServer.Refusal("昵称不能为空");
            }
            user.addProperty("username", username);
        }
        if (request.params.containsKey("avatarImageUrl")) {
            user.addProperty("avatarImageUrl", request.param("avatarImageUrl"));
        }
        return null;
    }

    /** The latest code sent to the request's phone for its type, if the request names it. */
    private static JsonObject code(StubServer server, StubServer.Request request) {
        JsonArray sms = account(server).getAsJsonArray("sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            JsonObject sent = sms.get(i).getAsJsonObject();
            if (sent.get("phone").getAsString().equals(request.param("phone"))
                    && sent.get("type").getAsString().equals(request.param("type"))) {
                return sent.get("code").getAsString().equals(request.param("code")) && !sent.has("used") ? sent : null;
            }
        }
        return null;
    }

    private static void useCode(StubServer server, StubServer.Request request, JsonObject user) {
        JsonObject sent = code(server, request);
        if (sent == null || !user.get("phone").getAsString().equals(request.param("phone"))) {
            throw new StubServer.Refusal("验证码错误");
        }
        sent.addProperty("used", true);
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

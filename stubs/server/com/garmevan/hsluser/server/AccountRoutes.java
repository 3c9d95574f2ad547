package com.garmevan.hsluser.server;

import com.google.gson.JsonObject;

/** The users: sign-in by phone and password, the session, and the signed-in user's info. */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer server) {
        server.on("POST", "/users/login", request -> {
            JsonObject user = StubServer.findBy(server.array("users"), "phone", String.valueOf(request.param("phone")));
            if (user == null || !user.get("password").getAsString().equals(request.param("password"))) {
                throw new StubServer.Refusal("手机号或密码错误");
            }
            request.signIn(user);
            return info(user);
        });
        server.on("GET", "/users/isLogin", request -> request.user() != null);
        server.on("GET", "/users/info", request -> info(request.requireUser()));
    }

    /** The user as the app sees it: everything but the password. */
    static JsonObject info(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}

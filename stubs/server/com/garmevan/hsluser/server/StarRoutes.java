package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collections (star.collections: userId, type, content; HomeRoutes adds and removes
 * them as the case, picture and worker screens collect): one page of a type, newest first, each row
 * the worker (type 0), case (1), product (2) or picture (3) that it names. A row whose worker, case
 * or product is gone is left out.
 */
final class StarRoutes {
    private StarRoutes() {
    }

    static void register(StubServer server) {
        // The POST form of the same list is answered by HomeRoutes' POST, which adds when given content.
        server.on("GET", "/userCollections", request -> page(server.data(), request));
    }

    static JsonObject page(JsonObject data, StubServer.Request request) {
        JsonObject user = request.requireUser();
        String type = request.param("type");
        JsonArray collections = data.getAsJsonObject("star").getAsJsonArray("collections");
        List<JsonElement> rows = new ArrayList<>();
        for (int i = collections.size() - 1; i >= 0; i--) {
            JsonObject collection = collections.get(i).getAsJsonObject();
            if (collection.get("userId").equals(user.get("id")) && collection.get("type").getAsString().equals(type)) {
                JsonObject row = row(data, type, collection.get("content").getAsString());
                if (row != null) {
                    rows.add(row);
                }
            }
        }
        return StubServer.page(rows, request);
    }

    private static JsonObject row(JsonObject data, String type, String content) {
        JsonObject home = data.getAsJsonObject("home");
        JsonObject row = new JsonObject();
        if ("0".equals(type)) {
            JsonObject worker = StubServer.findBy(home.getAsJsonArray("workers"), "id", content);
            if (worker == null) {
                return null;
            }
            row.add("userId", worker.get("id"));
            row.add("careerId", worker.getAsJsonArray("careers").get(0).getAsJsonObject().get("careerId"));
            row.add("name", worker.get("username"));
            row.add("username", worker.get("username"));
            row.add("avatarImageUrl", worker.get("avatarImageUrl"));
            row.add("career", worker.get("career"));
        } else if ("1".equals(type)) {
            JsonObject found = StubServer.findBy(home.getAsJsonArray("cases"), "id", content);
            if (found == null) {
                return null;
            }
            for (String field : new String[]{"id", "userId", "imageUrl", "title"}) {
                row.add(field, found.get(field));
            }
        } else if ("2".equals(type)) {
            JsonObject goods = StubServer.findBy(data.getAsJsonObject("shop").getAsJsonArray("goods"), "id", content);
            if (goods == null) {
                return null;
            }
            for (String field : new String[]{"id", "name", "imageUrl"}) {
                row.add(field, goods.get(field));
            }
            row.addProperty("price", goods.get("price").getAsString());
        } else {
            row.addProperty("content", content);
        }
        return row;
    }
}

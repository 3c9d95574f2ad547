package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The user's receive addresses (data.json "address".rows, each with its owner's userId): list,
 * add, update, delete; isDefault=1 makes one the user's only default.
 */
final class AddressRoutes {
    private static final String[] FIELDS = {"realName", "phone", "province", "city", "area", "address"};

    private AddressRoutes() {
    }

    static void register(StubServer server) {
        server.on("GET", "/address", request -> own(server, request.requireUser()));
        server.on("POST", "/address", request -> {
            JsonObject user = request.requireUser();
            JsonArray rows = rows(server);
            JsonObject address = new JsonObject();
            address.addProperty("id", StubServer.nextId(rows));
            address.add("userId", user.get("id"));
            address.addProperty("isDefault", false);
            rows.add(address);
            update(server, user, address, request);
            return address;
        });
        server.on("PUT", "/address", request -> {
            JsonObject user = request.requireUser();
            JsonObject address = find(server, user, request.intParam("id", 0));
            update(server, user, address, request);
            return address;
        });
        server.on("DELETE", "/address/{id}", request -> {
            JsonObject user = request.requireUser();
            rows(server).remove(find(server, user, request.intVar("id")));
            return null;
        });
    }

    private static JsonArray rows(StubServer server) {
        return server.data().getAsJsonObject("address").getAsJsonArray("rows");
    }

    private static JsonArray own(StubServer server, JsonObject user) {
        JsonArray own = new JsonArray();
        for (JsonElement row : rows(server)) {
            if (row.getAsJsonObject().get("userId").equals(user.get("id"))) {
                own.add(row);
            }
        }
        return own;
    }

    private static JsonObject find(StubServer server, JsonObject user, int id) {
        for (JsonElement row : own(server, user)) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        throw new StubServer.Refusal("地址不存在");
    }

    /** Takes the fields the request carries; a default clears the user's other defaults. */
    private static void update(StubServer server, JsonObject user, JsonObject address, StubServer.Request request) {
        for (String field : FIELDS) {
            if (request.param(field) != null) {
                address.addProperty(field, request.param(field));
            }
        }
        if (request.param("isDefault") != null) {
            boolean isDefault = request.intParam("isDefault", 0) == 1;
            if (isDefault) {
                for (JsonElement row : own(server, user)) {
                    row.getAsJsonObject().addProperty("isDefault", false);
                }
            }
            address.addProperty("isDefault", isDefault);
        }
    }
}

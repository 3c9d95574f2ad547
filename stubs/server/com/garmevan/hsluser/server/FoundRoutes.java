package com.garmevan.hsluser.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** The Found tab's topics: questions (type 1) and dictionary entries (type 2), paged. */
final class FoundRoutes {
    private FoundRoutes() {
    }

    static void register(StubServer server) {
        server.on("GET", "/topics", request -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement topic : server.array("topics")) {
                String type = request.param("type");
                if (type == null || topic.getAsJsonObject().get("type").getAsString().equals(type)) {
                    rows.add(topic);
                }
            }
            return StubServer.page(rows, request);
        });
    }
}

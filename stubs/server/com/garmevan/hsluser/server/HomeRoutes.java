package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: search records, cases (filters, lists, detail, pictures), workers (trades, lists,
 * profile, prices), the workshops, and the user's collections (star.collections: userId, type 0 a
 * worker, 1 a case, 3 a picture, content its id or URL). The banner and the recommendations are
 * ShopRoutes' generic paths; describe fills in the cases and workers that they recommend.
 */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer server) {
        JsonObject home = server.data().getAsJsonObject("home");
        JsonArray collections = server.data().getAsJsonObject("star").getAsJsonArray("collections");
        server.on("GET", "/homepages/searchRecord", request -> {
            JsonObject records = new JsonObject();
            records.add("historyRecord", home.get("history"));
            records.add("hot", home.get("hot"));
            return records;
        });
        server.on("POST", "/homepages/deleteHistoryRecord", request -> {
            home.add("history", new JsonArray());
            return null;
        });
        server.on("GET", "/cases/selectCaseSearchBar", request -> home.get("labels"));
        // Cases by the filters given: area within 20 m², rooms by name, style, function and type by id.
        server.on("GET", "/cases", request -> {
            List<JsonElement> found = new ArrayList<>();
            int area = request.intParam("area", -1);
            for (JsonElement element : home.getAsJsonArray("cases")) {
                JsonObject row = element.getAsJsonObject();
                boolean match = area < 0 || Math.abs(row.get("area").getAsInt() - area) <= 20;
                for (String field : new String[]{"room", "lounge", "bathroom", "balcony"}) {
                    String wanted = request.param(field);
                    match &= wanted == null || wanted.isEmpty() || wanted.equals(row.get(field).getAsString());
                }
                for (String[] id : new String[][]{{"styleId", "styleId"}, {"funcId", "functionId"}, {"fitmentId", "fitmentId"}}) {
                    int wanted = request.intParam(id[0], 0);
                    match &= wanted == 0 || wanted == row.get(id[1]).getAsInt();
                }
                if (match) {
                    found.add(row);
                }
            }
            return StubServer.page(found, request);
        });
        server.on("GET", "/cases/findByUserId/{userId}", request -> cases(home, request.vars.get("userId")));
        server.on("GET", "/cases/{id}", request -> {
            JsonObject detail = found(StubServer.findBy(home.getAsJsonArray("cases"), "id", request.vars.get("id")), "案例不存在").deepCopy();
            JsonObject worker = worker(home, detail.get("userId").getAsString());
            for (String field : new String[]{"username", "phone", "avatarImageUrl"}) {
                detail.add(field, worker.get(field));
            }
            detail.addProperty("collectionStatus", collection(collections, request.user(), "1", request.vars.get("id")) == null ? 0 : 1);
            detail.remove("images");
            return detail;
        });
        server.on("GET", "/caseImages", request ->
                found(StubServer.findBy(home.getAsJsonArray("cases"), "id", request.param("caseId")), "案例不存在").get("images"));
        // Collections of the signed-in user: add (content, type; without content, StarRoutes' list),
        // remove by path or by picture, ask.
        server.on("POST", "/userCollections", request -> {
            if (request.param("content") == null) {
                return StarRoutes.page(server.data(), request);
            }
            JsonObject user = request.requireUser();
            String type = request.param("type");
            if (collection(collections, user, type, request.param("content")) == null) {
                JsonObject collection = new JsonObject();
                collection.add("userId", user.get("id"));
                collection.addProperty("type", Integer.parseInt(type));
                collection.addProperty("content", request.param("content"));
                collections.add(collection);
            }
            return null;
        });
        server.on("DELETE", "/userCollections/{content}/{type}", request -> {
            collections.remove(found(collection(collections, request.requireUser(), request.vars.get("type"),
                    request.vars.get("content")), "未收藏"));
            return null;
        });
        server.on("DELETE", "/userCollections", request -> {
            collections.remove(found(collection(collections, request.requireUser(), "3", request.param("imageUrl")), "未收藏"));
            return null;
        });
        server.on("GET", "/userCollections/isCollected", request ->
                collection(collections, request.requireUser(), "3", request.param("imageUrl")) != null);
        // Each trade with its first four workers.
        server.on("GET", "/systemRecommend/getWork", request -> {
            JsonArray types = new JsonArray();
            for (JsonElement element : home.getAsJsonArray("careers")) {
                JsonObject type = element.getAsJsonObject().deepCopy();
                JsonArray workers = new JsonArray();
                for (JsonObject worker : workers(home, type.get("careerId").getAsInt())) {
                    if (workers.size() < 4) {
                        JsonObject item = new JsonObject();
                        item.add("recommendId", worker.get("id"));
                        item.add("careerId", type.get("careerId"));
                        item.add("name", worker.get("username"));
                        item.add("imageUrl", worker.get("avatarImageUrl"));
                        workers.add(item);
                    }
                }
                type.add("workers", workers);
                types.add(type);
            }
            return types;
        });
        // A trade's workers, paged, each with their cases.
        server.on("GET", "/userCareers/listByCareerId", request -> {
            List<JsonElement> rows = new ArrayList<>();
            int careerId = request.intParam("careerId", -1);
            for (JsonObject worker : workers(home, careerId)) {
                JsonObject row = new JsonObject();
                row.add("userId", worker.get("id"));
                row.addProperty("careerId", careerId);
                row.add("name", worker.get("username"));
                row.add("avatarImageUrl", worker.get("avatarImageUrl"));
                row.add("experience", worker.get("experience"));
                row.add("cases", cases(home, worker.get("id").getAsString()));
                rows.add(row);
            }
            return StubServer.page(rows, request);
        });
        server.on("GET", "/users/findById/{id}", request -> {
            JsonObject worker = worker(home, request.vars.get("id")).deepCopy();
            worker.addProperty("collected", collection(collections, request.user(), "0", request.vars.get("id")) != null);
            worker.remove("careers");
            return worker;
        });
        server.on("GET", "/userCareers/findPrice", request -> {
            JsonObject worker = worker(home, request.param("userId"));
            return found(StubServer.findBy(worker.getAsJsonArray("careers"), "careerId", request.param("careerId")), "该工人没有此工种");
        });
        server.on("GET", "/workShop", request -> {
            List<JsonElement> rows = new ArrayList<>();
            home.getAsJsonArray("workShop").forEach(rows::add);
            return StubServer.page(rows, request);
        });
    }

    /** Keeps a searched keyword first in the search history, once, ten at most. */
    static void remember(JsonObject data, String keyword) {
        JsonObject home = data.getAsJsonObject("home");
        JsonArray newest = new JsonArray();
        newest.add(keyword);
        for (JsonElement old : home.getAsJsonArray("history")) {
            if (!old.getAsString().equals(keyword) && newest.size() < 10) {
                newest.add(old);
            }
        }
        home.add("history", newest);
    }

    /** Names and pictures a recommended case (recommendType 2) or worker (0). */
    static void describe(JsonObject data, JsonObject recommend) {
        JsonObject home = data.getAsJsonObject("home");
        String id = recommend.get("recommendId").getAsString();
        if ("2".equals(recommend.get("recommendType").getAsString())) {
            JsonObject found = StubServer.findBy(home.getAsJsonArray("cases"), "id", id);
            recommend.add("name", found.get("title"));
            recommend.add("imageUrl", found.get("imageUrl"));
        } else {
            JsonObject worker = worker(home, id);
            recommend.add("name", worker.get("username"));
            recommend.add("imageUrl", worker.get("avatarImageUrl"));
            recommend.add("careerName", StubServer.findBy(home.getAsJsonArray("careers"), "careerId",
                    recommend.get("careerId").getAsString()).get("careerName"));
        }
    }

    private static <T> T found(T row, String refusal) {
        if (row == null) {
            throw new StubServer.Refusal(refusal);
        }
        return row;
    }

    private static JsonObject worker(JsonObject home, String id) {
        return found(StubServer.findBy(home.getAsJsonArray("workers"), "id", id), "工人不存在");
    }

    private static List<JsonObject> workers(JsonObject home, int careerId) {
        List<JsonObject> workers = new ArrayList<>();
        for (JsonElement element : home.getAsJsonArray("workers")) {
            if (StubServer.findBy(element.getAsJsonObject().getAsJsonArray("careers"), "careerId", String.valueOf(careerId)) != null) {
                workers.add(element.getAsJsonObject());
            }
        }
        return workers;
    }

    private static JsonArray cases(JsonObject home, String userId) {
        JsonArray cases = new JsonArray();
        for (JsonElement element : home.getAsJsonArray("cases")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                JsonObject row = new JsonObject();
                row.add("id", element.getAsJsonObject().get("id"));
                row.add("userId", element.getAsJsonObject().get("userId"));
                row.add("imageUrl", element.getAsJsonObject().get("imageUrl"));
                cases.add(row);
            }
        }
        return cases;
    }

    /** The user's collection of this type and content, or null (always null signed out). */
    private static JsonObject collection(JsonArray collections, JsonObject user, String type, String content) {
        for (JsonElement element : collections) {
            JsonObject row = element.getAsJsonObject();
            if (user != null && row.get("userId").equals(user.get("id")) && row.get("type").getAsString().equals(type)
                    && row.get("content").getAsString().equals(content)) {
                return row;
            }
        }
        return null;
    }
}

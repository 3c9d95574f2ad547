package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The mall: shop page, categories, search, products and the cart. */
final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(StubServer server) {
        JsonObject shop = server.data().getAsJsonObject("shop");
        // Scroll images by type (and scrollImageType when asked): the page's banner, marquee, partners.
        server.on("GET", "/manageScrollImage", request -> {
            JsonArray images = new JsonArray();
            for (JsonElement image : shop.getAsJsonArray("scrollImages")) {
                if (matches(image.getAsJsonObject(), request, "type", "scrollImageType")) {
                    images.add(image);
                }
            }
            return images;
        });
        // Recommendations of a kind; goods ones carry the product's name, picture and price, the
        // home page's cases and workers theirs (HomeRoutes.describe).
        server.on("GET", "/systemRecommend", request -> {
            JsonArray items = new JsonArray();
            for (JsonElement element : shop.getAsJsonArray("recommends")) {
                JsonObject recommend = element.getAsJsonObject().deepCopy();
                if (!matches(recommend, request, "recommendType", "goodRecommendType", "workRecommendType",
                        "exampleRecommendType")) {
                    continue;
                }
                if (!"1".equals(recommend.get("recommendType").getAsString())) {
                    HomeRoutes.describe(server.data(), recommend);
                    items.add(recommend);
                    continue;
                }
                JsonObject goods = goods(shop, recommend.get("recommendId").getAsString());
                if (goods != null) {
                    for (String field : new String[]{"name", "imageUrl", "price"}) {
                        recommend.add(field, goods.get(field));
                    }
                }
                items.add(recommend);
            }
            return items;
        });
        server.on("GET", "/goodsCategories/recommend", request -> {
            JsonArray hot = new JsonArray();
            for (JsonElement keyword : shop.getAsJsonArray("hotKeywords")) {
                JsonObject item = new JsonObject();
                item.add("name", keyword);
                hot.add(item);
            }
            return hot;
        });
        server.on("GET", "/goodsCategories/{id}", request -> children(shop, request.intVar("id")));
        server.on("GET", "/goods/findKeywords", request ->
                request.user() == null ? new JsonArray() : history(shop, request.user()));
        StubServer.Handler clearHistory = request -> {
            shop.getAsJsonObject("keywords").add(request.requireUser().get("id").getAsString(), new JsonArray());
            return null;
        };
        server.on("POST", "/goods/deleteKeyword", clearHistory);
        server.on("GET", "/goods/deleteKeyword", clearHistory);
        // Goods by keyword and category (with its sub-categories), paged; a signed-in keyword is kept.
        server.on("GET", "/goods", request -> {
            String keyword = request.param("keyword");
            if (keyword != null && !keyword.isEmpty() && request.user() != null) {
                remember(shop, request.user(), keyword);
            }
            return StubServer.page(find(shop, keyword, request.intParam("categoryId", -1)), request);
        });
        server.on("GET", "/homepages/search", request -> {
            if (request.param("name") != null && !request.param("name").isEmpty()) {
                HomeRoutes.remember(server.data(), request.param("name"));
            }
            JsonObject page = StubServer.page(find(shop, request.param("name"), -1), request);
            page.add("goodsRes", page.remove("rows"));
            return page;
        });
        server.on("GET", "/goods/{id}", request -> {
            JsonObject goods = goods(shop, request.vars.get("id"));
            if (goods == null) {
                throw new StubServer.Refusal("商品不存在");
            }
            return goods;
        });
        // The cart, one row a shop with its items, paged by shop.
        server.on("GET", "/goodsItems", request -> {
            int userId = request.requireUser().get("id").getAsInt();
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement seller : shop.getAsJsonArray("shops")) {
                JsonObject row = seller.getAsJsonObject().deepCopy();
                JsonArray list = new JsonArray();
                for (JsonElement element : shop.getAsJsonArray("cart")) {
                    JsonObject item = element.getAsJsonObject();
                    JsonObject goods = goods(shop, item.get("goodsId").getAsString());
                    if (item.get("userId").getAsInt() == userId
                            && goods.get("shopUserId").getAsInt() == row.get("shopUserId").getAsInt()) {
                        JsonObject shown = item.deepCopy();
                        shown.add("goodsName", goods.get("name"));
                        shown.add("goodsImageUrl", goods.get("imageUrl"));
                        shown.addProperty("price", goods.get("price").getAsBigDecimal().setScale(2).toPlainString());
                        list.add(shown);
                    }
                }
                row.add("list", list);
                if (list.size() > 0) {
                    rows.add(row);
                }
            }
            return StubServer.page(rows, request);
        });
        server.on("POST", "/goodsItems", request -> {
            int userId = request.requireUser().get("id").getAsInt();
            String goodsId = request.param("goodsId");
            JsonObject price = price(shop, goodsId, request.param("color"), request.param("specification"));
            JsonArray cart = shop.getAsJsonArray("cart");
            for (JsonElement element : cart) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("userId").getAsInt() == userId && item.get("goodsPriceId").equals(price.get("id"))) {
                    item.addProperty("num", item.get("num").getAsInt() + request.intParam("num", 1));
                    return item;
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", StubServer.nextId(cart));
            item.addProperty("userId", userId);
            item.addProperty("goodsId", Integer.parseInt(goodsId));
            choose(item, price);
            item.addProperty("num", request.intParam("num", 1));
            cart.add(item);
            return item;
        });
        // Changes an item's count, or its colour and specification.
        server.on("PUT", "/goodsItems", request -> {
            JsonObject item = cartItem(shop, request, request.param("id"));
            int num = request.intParam("num", -1);
            if (request.param("num") != null && num < 1) {
                throw new StubServer.Refusal("数量不能小于1");
            }
            if (num > 0) {
                item.addProperty("num", num);
            }
            if (request.param("color") != null || request.param("specification") != null) {
                choose(item, price(shop, item.get("goodsId").getAsString(), request.param("color"),
                        request.param("specification")));
            }
            return item;
        });
        server.on("DELETE", "/goodsItems/{id}", request -> {
            shop.getAsJsonArray("cart").remove(cartItem(shop, request, request.vars.get("id")));
            return null;
        });
    }

    /** Whether the row has the request's value for each of these fields that the request names. */
    private static boolean matches(JsonObject row, StubServer.Request request, String... fields) {
        for (String field : fields) {
            String wanted = request.param(field);
            if (wanted != null && (!row.has(field) || !row.get(field).getAsString().equals(wanted))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject goods(JsonObject shop, String id) {
        return StubServer.findBy(shop.getAsJsonArray("goods"), "id", id);
    }

    private static JsonArray children(JsonObject shop, int parentId) {
        JsonArray children = new JsonArray();
        for (JsonElement category : shop.getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("parentId").getAsInt() == parentId) {
                children.add(category);
            }
        }
        return children;
    }

    /** Whether the category is this one or lies under it. */
    private static boolean within(JsonObject shop, int categoryId, int ancestorId) {
        for (int id = categoryId; id != 0; ) {
            if (id == ancestorId) {
                return true;
            }
            id = StubServer.findBy(shop.getAsJsonArray("categories"), "id", String.valueOf(id)).get("parentId").getAsInt();
        }
        return false;
    }

    private static List<JsonElement> find(JsonObject shop, String keyword, int categoryId) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement element : shop.getAsJsonArray("goods")) {
            JsonObject goods = element.getAsJsonObject();
            if ((keyword == null || goods.get("name").getAsString().contains(keyword))
                    && (categoryId < 0 || within(shop, goods.get("categoryId").getAsInt(), categoryId))) {
                found.add(goods);
            }
        }
        return found;
    }

    /** The user's keywords, newest first. */
    private static JsonArray history(JsonObject shop, JsonObject user) {
        JsonObject keywords = shop.getAsJsonObject("keywords");
        String key = user.get("id").getAsString();
        if (!keywords.has(key)) {
            keywords.add(key, new JsonArray());
        }
        return keywords.getAsJsonArray(key);
    }

    /** Puts the keyword first in the user's history, once, keeping the ten newest. */
    private static void remember(JsonObject shop, JsonObject user, String keyword) {
        JsonArray newest = new JsonArray();
        newest.add(keyword);
        for (JsonElement old : history(shop, user)) {
            if (!old.getAsString().equals(keyword) && newest.size() < 10) {
                newest.add(old);
            }
        }
        shop.getAsJsonObject("keywords").add(user.get("id").getAsString(), newest);
    }

    /** The price entry of a product's colour and specification; refused when there is none. */
    private static JsonObject price(JsonObject shop, String goodsId, String color, String specification) {
        JsonObject goods = goods(shop, goodsId);
        if (goods == null) {
            throw new StubServer.Refusal("商品不存在");
        }
        for (JsonElement element : goods.getAsJsonArray("prices")) {
            JsonObject price = element.getAsJsonObject();
            if (price.get("color").getAsString().equals(color)
                    && price.get("specification").getAsString().equals(specification)) {
                return price;
            }
        }
        throw new StubServer.Refusal("没有该规格");
    }

    private static void choose(JsonObject item, JsonObject price) {
        item.add("color", price.get("color"));
        item.add("specification", price.get("specification"));
        item.add("goodsPriceId", price.get("id"));
    }

    /** The signed-in user's cart item with this id; refused when there is none. */
    private static JsonObject cartItem(JsonObject shop, StubServer.Request request, String id) {
        int userId = request.requireUser().get("id").getAsInt();
        JsonObject item = StubServer.findBy(shop.getAsJsonArray("cart"), "id", id);
        if (item == null || item.get("userId").getAsInt() != userId) {
            throw new StubServer.Refusal("购物车中没有该商品");
        }
        return item;
    }
}

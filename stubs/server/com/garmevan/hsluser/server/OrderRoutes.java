package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shop orders and their payment. An order's status: 0 to pay, 1 to send, 2 to receive, 4 to
 * evaluate. Only Alipay's notice of a paid trade (POST /alipay/notify, whose address the order
 * string carries) moves an order from 0 to 1; the seller (the data file) sends it on to 2. A
 * payment of an intention order is priced and settled by the area that registered its type.
 */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(StubServer server) {
        JsonObject orders = server.data().getAsJsonObject("orders");
        JsonArray rows = orders.getAsJsonArray("rows");
        JsonArray payments = orders.getAsJsonArray("payments");
        // An order of the user's cart items (goodsItemIds "1,2") to one of their addresses; the items leave the cart.
        server.on("POST", "/goodsOrders", request -> {
            int userId = request.requireUser().get("id").getAsInt();
            JsonObject address = StubServer.findBy(server.data().getAsJsonObject("address").getAsJsonArray("rows"),
                    "id", request.param("addressId"));
            if (address == null || address.get("userId").getAsInt() != userId) {
                throw new StubServer.Refusal("请选择收货地址");
            }
            JsonObject shop = server.data().getAsJsonObject("shop");
            List<JsonObject> items = new ArrayList<>();
            JsonArray list = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (String id : String.valueOf(request.param("goodsItemIds")).split(",")) {
                JsonObject item = StubServer.findBy(shop.getAsJsonArray("cart"), "id", id);
                if (item == null || item.get("userId").getAsInt() != userId) {
                    throw new StubServer.Refusal("购物车中没有该商品");
                }
                JsonObject goods = StubServer.findBy(shop.getAsJsonArray("goods"), "id", item.get("goodsId").getAsString());
                BigDecimal price = goods.get("price").getAsBigDecimal().setScale(2);
                JsonObject product = new JsonObject();
                product.add("goodsId", goods.get("id"));
                product.add("goodsName", goods.get("name"));
                product.add("goodsImageUrl", goods.get("imageUrl"));
                product.addProperty("price", price.toPlainString());
                for (String field : new String[]{"color", "specification", "num"}) {
                    product.add(field, item.get(field));
                }
                list.add(product);
                total = total.add(price.multiply(item.get("num").getAsBigDecimal()));
                items.add(item);
            }
            for (JsonObject item : items) {
                shop.getAsJsonArray("cart").remove(item);
            }
            int id = StubServer.nextId(rows);
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("userId", userId);
            order.addProperty("orderNo", "HSL" + (100000 + id));
            order.addProperty("status", 0);
            order.addProperty("totalPrice", total.toPlainString());
            order.addProperty("addTime", System.currentTimeMillis());
            order.add("realName", address.get("realName"));
            order.add("phone", address.get("phone"));
            order.addProperty("address", address.get("province").getAsString() + address.get("city").getAsString()
                    + address.get("area").getAsString() + address.get("address").getAsString());
            order.add("list", list);
            rows.add(order);
            return order;
        });
        // The user's orders of a status (all without one), newest first, paged.
        server.on("GET", "/goodsOrders", request -> {
            int userId = request.requireUser().get("id").getAsInt();
            int status = request.intParam("status", -1);
            List<JsonElement> mine = new ArrayList<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject order = rows.get(i).getAsJsonObject();
                if (order.get("userId").getAsInt() == userId && (status < 0 || order.get("status").getAsInt() == status)) {
                    mine.add(order);
                }
            }
            return StubServer.page(mine, request);
        });
        server.on("GET", "/goodsOrders/{id}", request -> order(rows, request, request.vars.get("id")));
        server.on("PUT", "/goodsOrders/{id}/receipt", request -> {
            JsonObject order = order(rows, request, request.vars.get("id"));
            if (order.get("status").getAsInt() != 2) {
                throw new StubServer.Refusal("订单状态已变更");
            }
            order.addProperty("status", 4);
            return order;
        });
        // A trade for the user's unpaid orders (orderIds "3" or "3,4"): Alipay's order string (source 0)
        // or a WeChat prepay order (source 1). The orders stay unpaid until the trade's notice comes.
        server.on("POST", "/aliWxPay", request -> {
            IntentionPayment intention = request.param("orderIds") == null ? INTENTION_PAYMENTS.get(String.valueOf(request.param("type"))) : null;
            if (request.param("orderIds") == null && intention == null) {
                throw new StubServer.Refusal("订单不存在");
            }
            JsonArray orderIds = new JsonArray();
            BigDecimal amount = intention == null ? BigDecimal.ZERO : intention.amount(server, request);
            for (String id : intention != null ? new String[0] : request.param("orderIds").split(",")) {
                JsonObject order = order(rows, request, id);
                if (order.get("status").getAsInt() != 0) {
                    throw new StubServer.Refusal("订单已支付");
                }
                orderIds.add(order.get("id"));
                amount = amount.add(order.get("totalPrice").getAsBigDecimal());
            }
            String tradeNo = "T" + System.currentTimeMillis() + payments.size();
            JsonObject payment = new JsonObject();
            payment.addProperty("tradeNo", tradeNo);
            payment.add("userId", request.user().get("id"));
            payment.add("orderIds", orderIds);
            payment.addProperty("amount", amount.toPlainString());
            payment.addProperty("subject", request.param("subject"));
            payment.addProperty("source", request.intParam("source", 0));
            payment.addProperty("paid", false);
            for (String name : intention == null ? new String[0] : new String[]{"type", "intentionOrderId", "effectIds", "linkId"}) {
                payment.addProperty(name, request.param(name));
            }
            payments.add(payment);
            if (request.intParam("source", 0) == 1) {
                // This prepay answer has no sign field, unlike WeChat Pay, whose prepay results
                // and app-payment parameters (appid, partnerid, prepayid, package, noncestr,
                // timestamp) are each signed.
                JsonObject prepay = new JsonObject();
                prepay.addProperty("appid", "wx-hsl");
                prepay.addProperty("mch_id", "hsl");
                prepay.addProperty("prepay_id", tradeNo);
                prepay.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
                prepay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                return prepay;
            }
            // This Alipay order string carries only out_trade_no, total_amount, subject and
            // notify_url as plain fields and no sign. The order string that Alipay's app payment
            // takes also carries app_id, method and biz_content, which holds the trade fields, and
            // it is signed.
            return "out_trade_no=" + tradeNo + "&total_amount=" + amount.toPlainString()
                    + "&subject=" + encode(request.param("subject")) + "&notify_url=" + encode(server.url() + "/alipay/notify");
        });
        // Alipay's notice of a paid trade: its unpaid orders are paid and wait to be sent.
        server.on("POST", "/alipay/notify", request -> {
            JsonObject payment = StubServer.findBy(payments, "tradeNo", request.param("out_trade_no"));
            // No sign is checked on this notice; only its out_trade_no, trade_status and
            // total_amount are compared. Alipay signs each asynchronous notice it sends.
            if (payment == null || payment.get("paid").getAsBoolean()
                    || !"TRADE_SUCCESS".equals(request.param("trade_status"))
                    || !payment.get("amount").getAsString().equals(request.param("total_amount"))) {
                throw new StubServer.Refusal("fail");
            }
            payment.addProperty("paid", true);
            payment.addProperty("payTime", System.currentTimeMillis());
            for (JsonElement id : payment.getAsJsonArray("orderIds")) {
                JsonObject order = StubServer.findBy(rows, "id", id.getAsString());
                if (order.get("status").getAsInt() == 0) {
                    order.addProperty("status", 1);
                    order.add("payTime", payment.get("payTime"));
                }
            }
            if (payment.has("intentionOrderId")) {
                INTENTION_PAYMENTS.get(payment.get("type").getAsString()).paid(server, payment);
            }
            return "success";
        });
    }

    /** The signed-in user's order with this id; refused when there is none. */
    private static JsonObject order(JsonArray rows, StubServer.Request request, String id) {
        int userId = request.requireUser().get("id").getAsInt();
        JsonObject order = StubServer.findBy(rows, "id", id);
        if (order == null || order.get("userId").getAsInt() != userId) {
            throw new StubServer.Refusal("订单不存在");
        }
        return order;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A payment of an intention order (no orderIds), of one type: what it costs and what paying it does. */
    interface IntentionPayment {
        BigDecimal amount(StubServer server, StubServer.Request request);

        void paid(StubServer server, JsonObject payment);
    }

    /** The kinds of intention-order payment, by type; each area puts its own. */
    static final Map<String, IntentionPayment> INTENTION_PAYMENTS = new ConcurrentHashMap<>();
}

package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fitment orders: the user's intention orders, the designer process and invited tasks. "fitment"
 * holds the intention orders (phone is the owner's), the designer process of each order that has a
 * designer (status: the stage, 1 to 8; paid: the effect images are paid), and the detailed lists
 * by process (flowId). An order can be seen by its owner and by those it invited (chat
 * invitations not rejected); only its owner moves it on.
 */
final class FitmentRoutes {
    private FitmentRoutes() {
    }

    static void register(StubServer server) {
        server.on("GET", "/intentionOrders", request -> {
            String phone = phone(request.requireUser());
            JsonArray orders = fitment(server, "intentionOrders");
            JsonArray mine = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                if (orders.get(i).getAsJsonObject().get("phone").getAsString().equals(phone)) {
                    mine.add(orders.get(i));
                }
            }
            return mine;
        });
        server.on("GET", "/intentionOrders/getInvitedAll", request -> {
            String phone = phone(request.requireUser());
            List<JsonElement> invited = new ArrayList<>();
            for (JsonElement element : server.data().getAsJsonObject("chat").getAsJsonArray("invitations")) {
                JsonObject invitation = element.getAsJsonObject();
                if (invitation.get("phone").getAsString().equals(phone) && invitation.get("status").getAsInt() != -1) {
                    JsonObject order = StubServer.findBy(fitment(server, "intentionOrders"), "id",
                            invitation.get("intentionOrderId").getAsString()).deepCopy();
                    order.add("inviterName", invitation.get("inviterName"));
                    invited.add(order);
                }
            }
            return StubServer.page(invited, request);
        });
        // null while the order has no designer.
        server.on("GET", "/designerProcesses/findByIntentionOrderId/{id}", request -> {
            seenOrder(server, request, request.vars.get("id"));
            return StubServer.findBy(fitment(server, "designerProcesses"), "intentionOrderId", request.vars.get("id"));
        });
        // The owner confirms a stage (status: the stage it moves to) or asks prices (inquiryInfo).
        server.on("GET", "/designerProcesses", request -> {
            JsonObject process = StubServer.findBy(fitment(server, "designerProcesses"), "id", String.valueOf(request.param("id")));
            if (process == null || !phone(request.requireUser()).equals(
                    seenOrder(server, request, process.get("intentionOrderId").getAsString()).get("phone").getAsString())) {
                throw new StubServer.Refusal("订单不存在");
            }
            int status = process.get("status").getAsInt();
            if (request.param("status") != null) {
                int next = request.intParam("status", -1);
                boolean onward = status <= 1 ? next == 2 : status <= 4 ? next == status + 1 : status <= 6 ? next == 7 : next == status + 1;
                if (!onward || status >= 8) {
                    throw new StubServer.Refusal("订单状态已变更");
                }
                process.addProperty("status", next);
            } else {
                if (status != 5 || process.get("paid").getAsBoolean()) {
                    throw new StubServer.Refusal("当前阶段不能询价");
                }
                process.addProperty("inquiryInfo", String.valueOf(request.param("inquiryInfo")));
            }
            return null;
        });
        server.on("GET", "/designerProcesses/isPaySuccess/{id}", request -> {
            seenOrder(server, request, request.vars.get("id"));
            JsonObject process = StubServer.findBy(fitment(server, "designerProcesses"), "intentionOrderId", request.vars.get("id"));
            return process != null && process.get("paid").getAsBoolean();
        });
        server.on("GET", "/userChat/findGroupId/{id}", request ->
                seenOrder(server, request, request.vars.get("id")).get("chatGroupId").getAsString());
        server.on("GET", "/detailedList/{flowId}", request -> {
            JsonObject process = StubServer.findBy(fitment(server, "designerProcesses"), "id", request.vars.get("flowId"));
            if (process == null) {
                throw new StubServer.Refusal("清单不存在");
            }
            seenOrder(server, request, process.get("intentionOrderId").getAsString());
            JsonObject list = StubServer.findBy(fitment(server, "detailedLists"), "flowId", request.vars.get("flowId"));
            return list == null ? new JsonArray() : list.get("groups");
        });
        // Type 13: the effect images chosen (effectIds, their names) at the designer's prices.
        OrderRoutes.INTENTION_PAYMENTS.put("13", new OrderRoutes.IntentionPayment() {
            @Override
            public BigDecimal amount(StubServer server, StubServer.Request request) {
                JsonObject process = effectProcess(server, request.param("intentionOrderId"));
                if (process == null || !phone(request.requireUser()).equals(
                        seenOrder(server, request, request.param("intentionOrderId")).get("phone").getAsString())) {
                    throw new StubServer.Refusal("订单不存在");
                }
                if (process.get("paid").getAsBoolean()) {
                    throw new StubServer.Refusal("订单已支付");
                }
                Map<String, String> prices = new HashMap<>();
                for (String row : process.get("inquiryInfo").getAsString().split(",")) {
                    String[] pair = row.split("=");
                    prices.put(pair[0], pair.length < 2 ? null : pair[1]);
                }
                BigDecimal amount = BigDecimal.ZERO;
                for (String name : String.valueOf(request.param("effectIds")).split(",")) {
                    if (prices.get(name) == null) {
                        throw new StubServer.Refusal("效果图不存在");
                    }
                    amount = amount.add(new BigDecimal(prices.get(name)));
                }
                return amount;
            }

            @Override
            public void paid(StubServer server, JsonObject payment) {
                effectProcess(server, payment.get("intentionOrderId").getAsString()).addProperty("paid", true);
            }
        });
    }

    private static JsonObject effectProcess(StubServer server, String orderId) {
        return StubServer.findBy(fitment(server, "designerProcesses"), "intentionOrderId", String.valueOf(orderId));
    }

    private static JsonArray fitment(StubServer server, String name) {
        return server.data().getAsJsonObject("fitment").getAsJsonArray(name);
    }

    private static String phone(JsonObject user) {
        return user.get("phone").getAsString();
    }

    /** The intention order, when the signed-in user owns it or was invited to it; else refused. */
    private static JsonObject seenOrder(StubServer server, StubServer.Request request, String orderId) {
        String phone = phone(request.requireUser());
        JsonObject order = StubServer.findBy(fitment(server, "intentionOrders"), "id", orderId);
        if (order != null && order.get("phone").getAsString().equals(phone)) {
            return order;
        }
        for (JsonElement element : server.data().getAsJsonObject("chat").getAsJsonArray("invitations")) {
            JsonObject invitation = element.getAsJsonObject();
            if (order != null && invitation.get("phone").getAsString().equals(phone)
                    && invitation.get("intentionOrderId").getAsString().equals(orderId) && invitation.get("status").getAsInt() != -1) {
                return order;
            }
        }
        throw new StubServer.Refusal("订单不存在");
    }
}

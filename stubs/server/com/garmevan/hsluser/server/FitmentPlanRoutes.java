package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Placing a fitment order (types and their configurations), an order's instalments and materials.
 * "fitmentPlan" holds the plan of each intention order ("fitment" holds the orders): its instalments,
 * materials by trade and the effect images it bought. A plan is seen by the order's owner and by those
 * it invited (chat invitations not rejected). Paying an instalment (type 1) or effect images (type 2)
 * goes through OrderRoutes' aliWxPay and Alipay's notice.
 */
final class FitmentPlanRoutes {
    private FitmentPlanRoutes() {
    }

    static void register(StubServer server) {
        JsonObject plan = server.data().getAsJsonObject("fitmentPlan");
        // The order screen's header images, the first `rows`.
        server.on("GET", "/intentionOrders/getScrollImage", request -> {
            List<JsonElement> images = new ArrayList<>();
            plan.getAsJsonArray("scrollImages").forEach(images::add);
            return StubServer.page(images, request).get("rows");
        });
        // Full-package configurations of a type: 1 home, 2 office.
        server.on("GET", "/intentionOrders/getConfiguration/{type}",
                request -> filter(plan.getAsJsonArray("configurations"), "type", request.vars.get("type")));
        // Positions of a simple fitment with their trades and materials: type 0 home, 1 office.
        server.on("GET", "/intentionOrders/getPosition",
                request -> filter(plan.getAsJsonArray("positions"), "type", request.param("type")));
        // An order's instalments in their order, and the one due: the first unpaid one (null when all are paid).
        server.on("GET", "/findPayInfoList", request -> {
            JsonObject order = order(server, request, request.param("intentionOrderId"));
            JsonObject list = new JsonObject();
            list.add("totalPrice", order.get("totalPrice"));
            list.add("decorationStyleId", order.get("decorationStyleId"));
            list.add("payInfoResList", order.get("instalments"));
            JsonElement due = null;
            for (JsonElement instalment : order.getAsJsonArray("instalments")) {
                if (due == null && !instalment.getAsJsonObject().get("paid").getAsBoolean()) {
                    due = instalment;
                }
            }
            list.add("isPayInfoRes", due);
            return list;
        });
        // What paying an instalment takes; null when the order has no such instalment.
        server.on("GET", "/findPayInfo", request -> {
            JsonObject order = order(server, request, request.param("intentionOrderId"));
            JsonObject instalment = instalment(order, request.param("linkId"));
            if (instalment == null) {
                return null;
            }
            JsonObject info = instalment.deepCopy();
            info.add("intentionOrderId", order.get("intentionOrderId"));
            return info;
        });
        // Effect images with their prices, by style (all styles without one), for an order.
        server.on("GET", "/designerProcesses/findEffectImages", request -> {
            order(server, request, request.param("intentionOrderId"));
            String style = request.param("styleCategoryId");
            return style == null ? plan.get("effectImages") : filter(plan.getAsJsonArray("effectImages"), "styleCategoryId", style);
        });
        // An order's materials for one trade (linkId 83 plumber, 84 carpentry, 85 painter, 86 cleaner).
        server.on("GET", "/materialList/{id}", request -> {
            JsonObject order = order(server, request, request.vars.get("id"));
            JsonElement materials = order.getAsJsonObject("materials").get(String.valueOf(request.param("linkId")));
            JsonObject message = new JsonObject();
            message.addProperty("linkId", request.intParam("linkId", 0));
            message.add("materialListVoList", materials == null ? new JsonArray() : materials);
            JsonArray data = new JsonArray();
            data.add(message);
            return data;
        });
        // Type 1: an instalment of an order (linkId); paid, it is no longer due.
        OrderRoutes.INTENTION_PAYMENTS.put("1", new OrderRoutes.IntentionPayment() {
            @Override
            public BigDecimal amount(StubServer server, StubServer.Request request) {
                JsonObject instalment = instalment(order(server, request, request.param("intentionOrderId")), request.param("linkId"));
                if (instalment == null) {
                    throw new StubServer.Refusal("暂无支付信息");
                }
                return instalment.get("price").getAsBigDecimal();
            }

            @Override
            public void paid(StubServer server, JsonObject payment) {
                JsonObject instalment = StubServer.findBy(plan(server, payment).getAsJsonArray("instalments"),
                        "linkId", payment.get("linkId").getAsString());
                instalment.addProperty("paid", true);
                instalment.add("payTime", payment.get("payTime"));
            }
        });
        // Type 2: effect images of the style list (effectIds "1,2") for an order; paid, they are the order's.
        OrderRoutes.INTENTION_PAYMENTS.put("2", new OrderRoutes.IntentionPayment() {
            @Override
            public BigDecimal amount(StubServer server, StubServer.Request request) {
                order(server, request, request.param("intentionOrderId"));
                BigDecimal amount = BigDecimal.ZERO;
                for (String id : String.valueOf(request.param("effectIds")).split(",")) {
                    amount = amount.add(effectImage(server, id).get("price").getAsBigDecimal());
                }
                return amount;
            }

            @Override
            public void paid(StubServer server, JsonObject payment) {
                for (String id : payment.get("effectIds").getAsString().split(",")) {
                    plan(server, payment).getAsJsonArray("effectImageIds").add(Integer.parseInt(id));
                }
            }
        });
    }

    private static JsonArray filter(JsonArray rows, String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(field).getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

    /**
     * The plan of the intention order with this id, when the signed-in user owns the order or was
     * invited to it (an invitation not rejected); refused otherwise.
     */
    private static JsonObject order(StubServer server, StubServer.Request request, String id) {
        String phone = request.requireUser().get("phone").getAsString();
        JsonObject order = StubServer.findBy(server.data().getAsJsonObject("fitment").getAsJsonArray("intentionOrders"),
                "id", String.valueOf(id));
        boolean allowed = order != null && phone.equals(order.get("phone").getAsString());
        for (JsonElement row : server.data().getAsJsonObject("chat").getAsJsonArray("invitations")) {
            JsonObject invitation = row.getAsJsonObject();
            allowed |= order != null && invitation.get("intentionOrderId").getAsString().equals(id)
                    && phone.equals(invitation.get("phone").getAsString()) && invitation.get("status").getAsInt() != -1;
        }
        JsonObject plan = StubServer.findBy(server.data().getAsJsonObject("fitmentPlan").getAsJsonArray("orders"),
                "intentionOrderId", String.valueOf(id));
        if (!allowed || plan == null) {
            throw new StubServer.Refusal("订单不存在");
        }
        return plan;
    }

    /** The order's instalment of this link, null when there is none; refused once it is paid. */
    private static JsonObject instalment(JsonObject order, String linkId) {
        JsonObject instalment = StubServer.findBy(order.getAsJsonArray("instalments"), "linkId", String.valueOf(linkId));
        if (instalment != null && instalment.get("paid").getAsBoolean()) {
            throw new StubServer.Refusal("该款项已支付");
        }
        return instalment;
    }

    /** The effect image with this id; refused when there is none. */
    private static JsonObject effectImage(StubServer server, String id) {
        for (JsonElement style : server.data().getAsJsonObject("fitmentPlan").getAsJsonArray("effectImages")) {
            JsonObject image = StubServer.findBy(style.getAsJsonObject().getAsJsonArray("effectImageDetailsVos"), "id", id);
            if (image != null) {
                return image;
            }
        }
        throw new StubServer.Refusal("效果图不存在");
    }

    private static JsonObject plan(StubServer server, JsonObject payment) {
        return StubServer.findBy(server.data().getAsJsonObject("fitmentPlan").getAsJsonArray("orders"),
                "intentionOrderId", payment.get("intentionOrderId").getAsString());
    }
}

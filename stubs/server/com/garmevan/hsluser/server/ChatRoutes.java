package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat conversations, groups, invitations and members. "chat" holds the users' recent one-to-one
 * sessions, the groups with their members' chat ids, and the invitations to join an order's group
 * (inviterPhone invites phone; status 0 waits, 1 accepted, -1 rejected).
 */
final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(StubServer server) {
        server.on("GET", "/userChat", request -> {
            JsonObject user = request.requireUser();
            JsonArray rows = new JsonArray();
            for (JsonElement session : chat(server, "sessions")) {
                if (phone(user).equals(session.getAsJsonObject().get("phone").getAsString())) {
                    JsonObject row = session.getAsJsonObject().deepCopy();
                    row.add("avatarImageUrl", user.get("avatarImageUrl"));
                    rows.add(row);
                }
            }
            return rows;
        });
        server.on("GET", "/userChat/listGroup", request -> {
            JsonPrimitive member = new JsonPrimitive(phone(request.requireUser()));
            JsonArray rows = new JsonArray();
            for (JsonElement group : chat(server, "groups")) {
                if (group.getAsJsonObject().getAsJsonArray("members").contains(member)) {
                    JsonObject row = group.getAsJsonObject().deepCopy();
                    row.remove("members");
                    rows.add(row);
                }
            }
            return rows;
        });
        server.on("GET", "/userChat/isInvitedChat", request ->
                StubServer.page(invitations(server, "phone", phone(request.requireUser()), null), request));
        server.on("POST", "/userChat/invitedMemberConfirm", request -> {
            String phone = phone(request.requireUser());
            List<JsonElement> mine = invitations(server, "phone", phone, request.param("intentionOrderId"));
            if (mine.isEmpty()) {
                throw new StubServer.Refusal("邀请不存在");
            }
            JsonObject invitation = mine.get(0).getAsJsonObject();
            if (invitation.get("status").getAsInt() != 0) {
                throw new StubServer.Refusal("该邀请已处理");
            }
            int status = request.intParam("status", 0);
            invitation.addProperty("status", status);
            if (status == 1) {
                JsonObject group = StubServer.findBy(chat(server, "groups"), "groupId", invitation.get("chatGroupId").getAsString());
                group.getAsJsonArray("members").add(phone);
            }
            return null;
        });
        server.on("GET", "/userChat/listInviteMember", request -> StubServer.page(
                invitations(server, "inviterPhone", phone(request.requireUser()), request.param("intentionOrderId")), request));
        server.on("POST", "/userChat/inviteMemberAgain", request -> {
            JsonObject invitation = StubServer.findBy(chat(server, "invitations"), "id", request.param("id"));
            if (invitation == null || !invitation.get("inviterPhone").getAsString().equals(phone(request.requireUser()))) {
                throw new StubServer.Refusal("邀请记录不存在");
            }
            if (invitation.get("status").getAsInt() == 1) {
                throw new StubServer.Refusal("该成员已接受邀请");
            }
            invitation.addProperty("status", 0);
            return null;
        });
    }

    private static JsonArray chat(StubServer server, String name) {
        return server.data().getAsJsonObject("chat").getAsJsonArray(name);
    }

    private static String phone(JsonObject user) {
        return user.get("phone").getAsString();
    }

    /** The invitations whose field is this phone, of the one order when orderId is given. */
    private static List<JsonElement> invitations(StubServer server, String field, String phone, String orderId) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonElement invitation : chat(server, "invitations")) {
            JsonObject row = invitation.getAsJsonObject();
            if (row.get(field).getAsString().equals(phone)
                    && (orderId == null || row.get("intentionOrderId").getAsString().equals(orderId))) {
                rows.add(row);
            }
        }
        return rows;
    }
}

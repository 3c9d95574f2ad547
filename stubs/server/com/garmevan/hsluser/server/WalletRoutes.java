package com.garmevan.hsluser.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The wallet (data.json "wallet"): each user's balances (accounts), bank cards and Alipay accounts
 * (banks, cardType 2 for Alipay; the user's first one is the default), the card-number lookup of
 * a bank (bins, by prefix), withdrawals, and the records (type 0 sign-ups, 1 withdrawals,
 * 2 other operations), newest first and paged.
 */
final class WalletRoutes {
    private WalletRoutes() {
    }

    static void register(StubServer server) {
        server.on("GET", "/users/accountInfo", request -> account(server, request.requireUser()));
        server.on("GET", "/userBanks", request -> {
            JsonObject user = request.requireUser();
            JsonArray own = new JsonArray();
            for (boolean isDefault : new boolean[]{true, false}) {
                for (JsonElement bank : wallet(server).getAsJsonArray("banks")) {
                    JsonObject card = bank.getAsJsonObject();
                    if (card.get("userId").equals(user.get("id")) && card.get("isDefault").getAsBoolean() == isDefault) {
                        own.add(card);
                    }
                }
            }
            return own;
        });
        server.on("GET", "/userBanks/findBank", request -> {
            String cardNo = String.valueOf(request.param("cardNo"));
            for (JsonElement bin : wallet(server).getAsJsonArray("bins")) {
                JsonObject found = bin.getAsJsonObject();
                if (cardNo.startsWith(found.get("prefix").getAsString())) {
                    String[] info = {found.get("bankName").getAsString(), found.get("imageUrl").getAsString(),
                            found.get("cardType").getAsString()};
                    return info;
                }
            }
            throw new StubServer.Refusal("未找到该卡号所属银行");
        });
        server.on("POST", "/userBanks", request -> bind(server, request.requireUser(), request));
        server.on("POST", "/userAccountDetails", request -> withdraw(server, request.requireUser(), request));
        server.on("GET", "/userAccountDetails", request -> {
            JsonObject user = request.requireUser();
            String type = request.param("type");
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement record : wallet(server).getAsJsonArray("records")) {
                JsonObject row = record.getAsJsonObject();
                if (row.get("userId").equals(user.get("id"))
                        && (type == null || type.isEmpty() || row.get("type").getAsString().equals(type))) {
                    rows.add(0, row);
                }
            }
            return StubServer.page(rows, request);
        });
    }

    private static JsonObject wallet(StubServer server) {
        return server.data().getAsJsonObject("wallet");
    }

    /** The user's balances; a user without an account has none. */
    private static JsonObject account(StubServer server, JsonObject user) {
        JsonArray accounts = wallet(server).getAsJsonArray("accounts");
        JsonObject account = StubServer.findBy(accounts, "userId", user.get("id").getAsString());
        if (account == null) {
            account = new JsonObject();
            account.add("userId", user.get("id"));
            account.addProperty("totalAmount", "0.00");
            account.addProperty("availableAmount", "0.00");
            accounts.add(account);
        }
        return account;
    }

    /** Binds a bank card (its bank named by the lookup) or, with cardType 2, an Alipay account. */
    private static Object bind(StubServer server, JsonObject user, StubServer.Request request) {
        boolean alipay = "2".equals(request.param("cardType"));
        String[] fields = alipay ? new String[]{"realName", "cardNo"} : new String[]{"realName", "idNo", "cardNo", "bankName"};
        JsonArray banks = wallet(server).getAsJsonArray("banks");
        JsonObject bank = new JsonObject();
        bank.addProperty("id", StubServer.nextId(banks));
        bank.add("userId", user.get("id"));
        for (String field : fields) {
            String value = request.param(field);
            if (value == null || value.trim().isEmpty()) {
                throw new StubServer.Refusal("绑定信息不完整");
            }
            bank.addProperty(field, value.trim());
        }
        if (alipay) {
            bank.addProperty("bankName", "支付宝");
        }
        bank.addProperty("cardType", String.valueOf(request.param("cardType")));
        bank.addProperty("imageUrl", request.param("imageUrl") == null ? "" : request.param("imageUrl"));
        boolean first = true;
        for (JsonElement other : banks) {
            first &= !other.getAsJsonObject().get("userId").equals(user.get("id"));
        }
        bank.addProperty("isDefault", first);
        banks.add(bank);
        return bank;
    }

    /** Takes the amount off the balances to one of the user's cards, and records it. */
    private static Object withdraw(StubServer server, JsonObject user, StubServer.Request request) {
        JsonObject bank = StubServer.findBy(wallet(server).getAsJsonArray("banks"), "id", String.valueOf(request.param("id")));
        if (bank == null || !bank.get("userId").equals(user.get("id"))) {
            throw new StubServer.Refusal("请选择提现银行卡");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(request.param("amount"))).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new StubServer.Refusal("请输入提现金额");
        }
        JsonObject account = account(server, user);
        BigDecimal available = new BigDecimal(account.get("availableAmount").getAsString());
        if (amount.signum() <= 0 || amount.compareTo(available) > 0) {
            throw new StubServer.Refusal("可提现金额不足");
        }
        account.addProperty("availableAmount", available.subtract(amount).toPlainString());
        account.addProperty("totalAmount", new BigDecimal(account.get("totalAmount").getAsString()).subtract(amount).toPlainString());
        String cardNo = bank.get("cardNo").getAsString();
        JsonArray records = wallet(server).getAsJsonArray("records");
        JsonObject record = new JsonObject();
        record.addProperty("id", StubServer.nextId(records));
        record.add("userId", user.get("id"));
        record.addProperty("type", 1);
        record.addProperty("title", "提现到" + bank.get("bankName").getAsString() + "（" + cardNo.substring(Math.max(0, cardNo.length() - 4)) + "）");
        record.addProperty("amount", "-" + amount.toPlainString());
        record.addProperty("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        records.add(record);
        return null;
    }
}

package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the Alipay SDK's PayTask (billing: the real one hands the order to the Alipay app,
 * which can't be had here). It answers unpaid (resultStatus 4000). Only after a test's own call
 * to answerPaidOnce does it pay the next order: it tells the order's notify_url that the trade
 * succeeded, as Alipay's server does, and answers 9000.
 */
public class PayTask {
    private static volatile boolean payNext;

    public PayTask(Activity activity) {
    }

    /** For tests: the next order is paid. */
    public static void answerPaidOnce() {
        payNext = true;
    }

    /** orderInfo is the server's query string: out_trade_no, total_amount, notify_url ... */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        if (!payNext) {
            return result;
        }
        payNext = false;
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            HttpURLConnection notify = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            notify.setRequestMethod("POST");
            notify.setDoOutput(true);
            OutputStream out = notify.getOutputStream();
            out.write(("out_trade_no=" + order.get("out_trade_no") + "&total_amount=" + order.get("total_amount")
                    + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            out.close();
            Scanner answer = new Scanner(notify.getInputStream(), "UTF-8").useDelimiter("\\A");
            // The merchant's server acknowledges the notice with "success".
            if (answer.hasNext() && answer.next().contains("\"success\"")) {
                result.put("resultStatus", "9000");
                result.put("memo", "");
            }
        } catch (IOException | RuntimeException e) {
            result.put("memo", String.valueOf(e.getMessage()));
        }
        return result;
    }
}

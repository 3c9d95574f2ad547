package com.garmevan.hsluser.util;

import android.app.Activity;
import android.content.Intent;

import com.garmevan.hsluser.activity.SelectPayMethodActivity;

import java.math.BigDecimal;

/**
 * Starts the payment of a decoration order: opens the pay screen for request 100, whose answer
 * (isPaySuccess) the calling screen reads in onActivityResult.
 */
public class PayHelper {
    private static final PayHelper INSTANCE = new PayHelper();

    public static PayHelper getInstance() {
        return INSTANCE;
    }

    /** linkId -1 and an empty effectIds are not sent to the server; type is the kind of payment. */
    public void pay(Activity activity, BigDecimal price, int intentionOrderId, String effectIds, int linkId,
                    int type, String subject, int payType) {
        Intent intent = new Intent(activity, SelectPayMethodActivity.class);
        intent.putExtra("totalPrice", price);
        intent.putExtra("intentionOrderId", "" + intentionOrderId);
        intent.putExtra("effectIds", effectIds);
        intent.putExtra("linkId", linkId);
        intent.putExtra("type", type);
        intent.putExtra("subject", subject);
        activity.startActivityForResult(intent, 100);
    }

    private String content;

    /** What the payment is for, in the paying screen's words. */
    public void setSubject(String subject) {
        content = subject;
    }

    public void setPayContent(String payContent) {
        setSubject(payContent);
    }
}

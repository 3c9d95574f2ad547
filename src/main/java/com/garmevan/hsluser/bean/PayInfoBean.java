/*
 * Describes what one payment is for. title and price are the only fields with setters, so code can
 * also build a PayMessage itself and fill in those two.
 */
package com.garmevan.hsluser.bean;

import java.math.BigDecimal;

/** What is to be paid: {data: {intentionOrderId, title, price, linkId, payContent}}; also built to show a payment. */
public class PayInfoBean extends EnvelopeBean<PayInfoBean.PayMessage> {

    public static class PayMessage {
        private int intentionOrderId;
        private String title;
        private String price;
        private int linkId;
        private String payContent;

        public int getIntentionOrderId() {
            return intentionOrderId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Stores the price as plain text with no exponent: new BigDecimal("1E+3") becomes "1000",
         * where toString would give "1E+3". A null price throws NullPointerException.
         */
        public void setPrice(BigDecimal price) {
            this.price = price.toPlainString();
        }

        public int getLinkId() {
            return linkId;
        }

        public String getPayContent() {
            return payContent;
        }
    }
}

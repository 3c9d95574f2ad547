/*
 * Maps the instalment plan of one order. data is a PayMessage holding the total, the list of
 * instalments and the instalment due now. Each list row gives its share as proportion, its amount
 * as price, and paid. PayInfo adds a linkId for the due instalment, so code reading
 * getIsPayInfoRes must check it before use.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * An order's instalments: {data: {totalPrice, decorationStyleId, payInfoResList: [{title, proportion,
 * price, paid}], isPayInfoRes: the one due {title, proportion, price, linkId} or null}}.
 */
public class PayListBean extends EnvelopeBean<PayListBean.PayMessage> {

    public static class PayMessage {
        private String totalPrice;
        private int decorationStyleId;
        private List<PayInfoResListBean> payInfoResList;
        /**
         * Only this type carries linkId, so the due instalment's link is read here and not from
         * payInfoResList.
         */
        private PayInfo isPayInfoRes;

        public String getTotalPrice() {
            return totalPrice;
        }

        public int getDecorationStyleId() {
            return decorationStyleId;
        }

        public List<PayInfoResListBean> getPayInfoResList() {
            return payInfoResList;
        }

        public PayInfo getIsPayInfoRes() {
            return isPayInfoRes;
        }

        public static class PayInfoResListBean {
            private String title;
            /**
             * A double holds values such as 0.1 only approximately, so compare proportion with a
             * tolerance rather than ==, and show amounts from price.
             */
            private double proportion;
            private String price;
            private boolean paid;

            public String getTitle() {
                return title;
            }

            public double getProportion() {
                return proportion;
            }

            public String getPrice() {
                return price;
            }

            public boolean isPaid() {
                return paid;
            }
        }

        public static class PayInfo {
            private String title;
            private double proportion;
            private String price;
            private int linkId;

            public String getTitle() {
                return title;
            }

            public double getProportion() {
                return proportion;
            }

            public String getPrice() {
                return price;
            }

            public int getLinkId() {
                return linkId;
            }
        }
    }
}

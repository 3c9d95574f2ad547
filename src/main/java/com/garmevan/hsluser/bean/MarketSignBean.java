/*
 * Maps one page of shop orders: data is a MarketSignMessage with totalPage and rows, each row a
 * SignStore order with its delivery fields and its products. The products reuse SignDetailBean's
 * SignProduct through inheritance, so the order list and the order detail share one product shape.
 * status is the only field with a setter, so code can move an order to another state locally
 * without fetching the page again.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of the user's shop orders. */
public class MarketSignBean extends EnvelopeBean<MarketSignBean.MarketSignMessage> {

    public static class MarketSignMessage {
        private int totalPage;
        private List<SignStore> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<SignStore> getRows() {
            return rows;
        }

        /** An order: its status (0 to pay, 1 to send, 2 to receive, 4 to evaluate), total, delivery and products. */
        public static class SignStore {
            private int id;
            private String orderNo;
            private int status;
            /**
             * The total comes as text; parse it, for example with new BigDecimal, before adding or
             * comparing.
             */
            private String totalPrice;
            private String expressName;
            private String expressType;
            private String expressTel;
            private String expressNumber;
            private String expressStatus;
            private List<MarketSign> list;

            public int getId() {
                return id;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public int getStatus() {
                return status;
            }

            /**
             * Changes only this object; nothing here sends the new status anywhere.
             */
            public void setStatus(int status) {
                this.status = status;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public String getExpressName() {
                return expressName;
            }

            public String getExpressType() {
                return expressType;
            }

            public String getExpressTel() {
                return expressTel;
            }

            public String getExpressNumber() {
                return expressNumber;
            }

            public String getExpressStatus() {
                return expressStatus;
            }

            public List<MarketSign> getList() {
                return list;
            }

            /** A product of the order, as the order detail shows it. */
            public static class MarketSign extends SignDetailBean.SignMessage.SignProduct {
            }
        }
    }
}

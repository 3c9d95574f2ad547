/*
 * Maps one shop order in full: data is a SignMessage with order number, total, time, receiver,
 * delivery and a list of SignProduct. MarketSignBean's MarketSign extends SignProduct and adds
 * nothing, so any field added or changed there also appears in the order list. None of the classes
 * here has a setter.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** A shop order in full: receiver, delivery, products, total and times. */
public class SignDetailBean extends EnvelopeBean<SignDetailBean.SignMessage> {

    public static class SignMessage {
        private int id;
        private String orderNo;
        private String totalPrice;
        /**
         * A long, because an int holds only about 24.8 days of milliseconds (2^31 ms).
         */
        private long addTime;
        private String realName;
        private String phone;
        private String address;
        private String expressName;
        private String expressType;
        private String expressTel;
        private String expressNumber;
        private String expressStatus;
        private List<SignProduct> list;

        public int getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        /**
         * The total comes as text; parse it with new BigDecimal before adding or comparing.
         */
        public String getTotalPrice() {
            return totalPrice;
        }

        /** When the order was made, in milliseconds. */
        public long getAddTime() {
            return addTime;
        }

        public String getRealName() {
            return realName;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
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

        public List<SignProduct> getList() {
            return list;
        }

        /** A product of the order: which one, its colour and specification, price and count. */
        public static class SignProduct {
            private int goodsId;
            private String goodsName;
            private String goodsImageUrl;
            /**
             * The price is per product and comes as text: with num 2 and price "9.90", the line
             * total is 19.80 once parsed.
             */
            private String price;
            private String color;
            private String specification;
            private int num;

            public int getGoodsId() {
                return goodsId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public String getGoodsImageUrl() {
                return goodsImageUrl;
            }

            public String getPrice() {
                return price;
            }

            public String getColor() {
                return color;
            }

            public String getSpecification() {
                return specification;
            }

            public int getNum() {
                return num;
            }
        }
    }
}

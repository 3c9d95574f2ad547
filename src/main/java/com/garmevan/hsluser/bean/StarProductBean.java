/*
 * Maps one page of collected products: data is a StarProductMessage with totalPage and rows, each
 * a StarProduct with id, picture, name and price.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of the user's collected products (collection type 2). */
public class StarProductBean extends EnvelopeBean<StarProductBean.StarProductMessage> {
    public static class StarProductMessage {
        private int totalPage;
        private List<StarProduct> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<StarProduct> getRows() {
            return rows;
        }

        public static class StarProduct {
            private int id;
            private String imageUrl;
            private String name;
            /**
             * The price is text here, unlike the BigDecimal price in ProductListBean, so parse it
             * before any arithmetic.
             */
            private String price;

            public int getId() {
                return id;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}

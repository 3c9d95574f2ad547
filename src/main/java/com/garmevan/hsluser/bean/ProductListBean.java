/*
 * Maps one page of goods: data is an ItemProduct with totalPage, total and rows, each row a
 * Product with id, name, picture and BigDecimal price.
 */
package com.garmevan.hsluser.bean;

import java.math.BigDecimal;
import java.util.List;

/** One page of goods. */
public class ProductListBean extends EnvelopeBean<ProductListBean.ItemProduct> {

    public static class ItemProduct {
        private int totalPage;
        private int total;
        private List<Product> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotal() {
            return total;
        }

        public List<Product> getRows() {
            return rows;
        }

        public static class Product {
            private int id;
            private String name;
            private String imageUrl;
            /**
             * BigDecimal keeps the price exact. Use compareTo to test equality, because equals
             * treats 1.0 and 1.00 as different.
             */
            private BigDecimal price;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public BigDecimal getPrice() {
                return price;
            }
        }
    }
}

/*
 * Maps one product: data is a ProductDetail with name, picture, BigDecimal base price, description
 * and a list of PricesBean, one per colour and specification pair. Each PricesBean carries its own
 * goodsId and num, so choosing a colour and specification selects the goodsId and stock that go
 * with it.
 */
package com.garmevan.hsluser.bean;

import java.math.BigDecimal;
import java.util.List;

/** A product with its description and the prices of its colours and specifications. */
public class ProductDetailBean extends EnvelopeBean<ProductDetailBean.ProductDetail> {

    public static class ProductDetail {
        private int id;
        private String name;
        private String imageUrl;
        /**
         * BigDecimal keeps the price exact. Use compareTo to test equality, because equals also
         * compares scale, so 2.0 and 2.00 differ under equals.
         */
        private BigDecimal price;
        private String description;
        private List<PricesBean> prices;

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

        public String getDescription() {
            return description;
        }

        public List<PricesBean> getPrices() {
            return prices;
        }

        /** One colour and specification of the product (goodsId), with its stock. */
        public static class PricesBean {
            private int goodsId;
            private String color;
            private String specification;
            private int num;

            public int getGoodsId() {
                return goodsId;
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

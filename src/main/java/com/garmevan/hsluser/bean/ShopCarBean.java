/*
 * Maps one page of the cart: data is a ProductMessage with totalPage and rows, each row an
 * ItemShop holding a shop and its ItemProduct list. ItemShop and ItemProduct both implement
 * Serializable, so a shop and its items travel as one object; ProductMessage does not, so only
 * single shops can be passed this way. ItemShop has setters for all four fields, so code can build
 * or regroup shops itself.
 */
package com.garmevan.hsluser.bean;

import java.io.Serializable;
import java.util.List;

/** One page of the cart: its items grouped by shop. */
public class ShopCarBean extends EnvelopeBean<ShopCarBean.ProductMessage> {

    public static class ProductMessage {
        private int totalPage;
        private List<ItemShop> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ItemShop> getRows() {
            return rows;
        }

        /** A shop and the cart items bought from it. */
        public static class ItemShop implements Serializable {
            private int shopUserId;
            private String shopName;
            /**
             * remark has a setter, so a note can be set on the shop before it is handed on.
             */
            private String remark;
            /**
             * Serializing an ItemShop writes this list too, so the list's runtime class must also
             * be serializable; ArrayList is.
             */
            private List<ItemProduct> list;

            public int getShopUserId() {
                return shopUserId;
            }

            public void setShopUserId(int shopUserId) {
                this.shopUserId = shopUserId;
            }

            public String getShopName() {
                return shopName;
            }

            public void setShopName(String shopName) {
                this.shopName = shopName;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public List<ItemProduct> getList() {
                return list;
            }

            public void setList(List<ItemProduct> list) {
                this.list = list;
            }

            /** A cart item: its id, the product, the chosen colour and specification, price and count. */
            public static class ItemProduct implements Serializable {
                /**
                 * There are two ids: id belongs to the cart item and goodsId to the product
                 * chosen, so pass the one each call expects.
                 */
                private int id;
                private int goodsId;
                private String goodsName;
                private String goodsImageUrl;
                private String color;
                private String specification;
                /**
                 * The price is text while num is an int, so a line total needs the price parsed
                 * first: "12.50" times 3 gives 37.50.
                 */
                private String price;
                private int num;

                public int getId() {
                    return id;
                }

                public int getGoodsId() {
                    return goodsId;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public String getGoodsImageUrl() {
                    return goodsImageUrl;
                }

                public String getColor() {
                    return color;
                }

                public String getSpecification() {
                    return specification;
                }

                public String getPrice() {
                    return price;
                }

                public int getNum() {
                    return num;
                }
            }
        }
    }
}

package com.garmevan.hsluser.bean;

import java.math.BigDecimal;
import java.util.List;

/** Goods the system recommends on the shop page (hot, fine goods and the category pictures). */
public class ShopDepartBean extends EnvelopeBean<List<ShopDepartBean.ItemDepart>> {

    public static class ItemDepart {
        private int recommendId;
        private String name;
        private String imageUrl;
        private BigDecimal price;

        public int getRecommendId() {
            return recommendId;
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

package com.garmevan.hsluser.bean;

import java.util.List;

/** The child categories of a goods category, with their pictures. */
public class ApartBean extends EnvelopeBean<List<ApartBean.ProductApart>> {

    public static class ProductApart {
        private int id;
        private String name;
        private String imageUrl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}

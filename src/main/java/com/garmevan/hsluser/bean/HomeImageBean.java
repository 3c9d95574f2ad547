package com.garmevan.hsluser.bean;

import java.util.List;

/** The home page banner: each picture with its link (contentType 0 a web page, 1 a product id in url). */
public class HomeImageBean extends EnvelopeBean<List<HomeImageBean.ItemImage>> {
    public static class ItemImage {
        private String imageUrl;
        private String content;
        private String url;
        private int contentType;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public int getContentType() {
            return contentType;
        }
    }
}

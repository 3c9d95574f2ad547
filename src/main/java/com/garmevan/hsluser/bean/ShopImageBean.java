/*
 * Maps a list of ShopImage entries, each a picture with a link url, content and an int
 * contentType. The list is data itself, with no paging.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The shop page's scroll images (banner) and partner images. */
public class ShopImageBean extends EnvelopeBean<List<ShopImageBean.ShopImage>> {

    public static class ShopImage {
        private String imageUrl;
        private String url;
        private String content;
        private int contentType;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        public int getContentType() {
            return contentType;
        }
    }
}

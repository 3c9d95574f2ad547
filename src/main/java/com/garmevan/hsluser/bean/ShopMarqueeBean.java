/*
 * Maps a list of ItemMarquee entries, each a text with a url and an int contentType, given as data
 * with no paging.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The shop page's marquee texts. */
public class ShopMarqueeBean extends EnvelopeBean<List<ShopMarqueeBean.ItemMarquee>> {

    public static class ItemMarquee {
        private String content;
        private String url;
        private int contentType;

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

/*
 * Maps a list of PhotoPrice, one per style, each holding EffectImageDetailsVosBean entries with an
 * id, name, image address and price. The list is EnvelopeBean's type argument, so data has no
 * paging fields.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** Effect images by style with their prices: {data: [{styleName, effectImageDetailsVos: [{id, name, imageUrl, price}]}]}. */
public class PhotoPriceBean extends EnvelopeBean<List<PhotoPriceBean.PhotoPrice>> {

    public static class PhotoPrice {
        private String styleName;
        private List<EffectImageDetailsVosBean> effectImageDetailsVos;

        public String getStyleName() {
            return styleName;
        }

        public List<EffectImageDetailsVosBean> getEffectImageDetailsVos() {
            return effectImageDetailsVos;
        }

        public static class EffectImageDetailsVosBean {
            private int id;
            private String name;
            private String imageUrl;
            /**
             * The price is text; it is shown as sent and must be parsed before any arithmetic.
             */
            private String price;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getPrice() {
                return price;
            }
        }
    }
}

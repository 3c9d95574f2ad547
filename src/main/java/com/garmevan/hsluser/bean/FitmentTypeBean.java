/*
 * Holds the full-package configurations of a fitment type as a list of entries, each with a name,
 * a price, an image and an introduction.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The full-package configurations of a fitment type: {data: [{name, price, imageUrl, introduction}]}. */
public class FitmentTypeBean extends EnvelopeBean<List<FitmentTypeBean.ItemFitmentType>> {

    public static class ItemFitmentType {
        private String name;
        /**
         * The price is kept as the server's text, unlike CaseDetailBean's int price, so it needs
         * parsing before any arithmetic.
         */
        private String price;
        private String imageUrl;
        private String introduction;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIntroduction() {
            return introduction;
        }
    }
}

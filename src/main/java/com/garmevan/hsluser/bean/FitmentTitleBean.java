package com.garmevan.hsluser.bean;

import java.util.List;

/** The header images of the order screen: {code, message, data: [{imageUrl}]}. */
public class FitmentTitleBean extends EnvelopeBean<List<FitmentTitleBean.ItemTitle>> {

    public static class ItemTitle {
        private String imageUrl;

        public String getImageUrl() {
            return imageUrl;
        }
    }
}

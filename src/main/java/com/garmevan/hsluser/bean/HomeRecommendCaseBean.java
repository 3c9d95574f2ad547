package com.garmevan.hsluser.bean;

import java.util.List;

/** Recommended items of the home page, named and pictured; recommendId is the case, worker or product. */
public class HomeRecommendCaseBean extends EnvelopeBean<List<HomeRecommendCaseBean.RecommendCase>> {
    public static class RecommendCase {
        private int recommendId;
        private String name;
        private String imageUrl;

        public int getRecommendId() {
            return recommendId;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}

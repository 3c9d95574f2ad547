package com.garmevan.hsluser.bean;

import java.util.List;

/** Recommended workers: recommendId is the worker (user) id, with the career they are recommended in. */
public class HomeWorkerBean extends EnvelopeBean<List<HomeWorkerBean.ItemWorker>> {
    public static class ItemWorker extends HomeRecommendCaseBean.RecommendCase {
        private int careerId;
        private String careerName;

        public int getCareerId() {
            return careerId;
        }

        public String getCareerName() {
            return careerName;
        }
    }
}

package com.garmevan.hsluser.bean;

import java.util.List;

/** The home search: the keywords searched before, newest first, and the hot keywords. */
public class HomeSearchbean extends EnvelopeBean<HomeSearchbean.SearchData> {
    public static class SearchData {
        private List<String> historyRecord;
        private List<String> hot;

        public List<String> getHistoryRecord() {
            return historyRecord;
        }

        public List<String> getHot() {
            return hot;
        }
    }
}

/*
 * Holds the hot search keywords as objects that each wrap one name, unlike HomeSearchbean's plain
 * string list.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The hot search keywords. */
public class HotSearchBean extends EnvelopeBean<List<HotSearchBean.ItemHotSearch>> {

    public static class ItemHotSearch {
        private String name;

        public String getName() {
            return name;
        }
    }
}

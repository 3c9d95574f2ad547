/*
 * Maps the list as a plain List of ListGroup, each named and holding ListItem rows. The list is
 * EnvelopeBean's type argument, so data is the list itself with no paging fields.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The detailed list of a designer process: its groups, each with its items. */
public class ListBean extends EnvelopeBean<List<ListBean.ListGroup>> {
    public static class ListGroup {
        private String name;
        private List<ListItem> items;

        public String getName() {
            return name;
        }

        public List<ListItem> getItems() {
            return items;
        }
    }

    public static class ListItem {
        private String name;
        private String unit;
        /**
         * num and price come as text, so parse both before any arithmetic.
         */
        private String num;
        private String price;

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public String getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }
    }
}

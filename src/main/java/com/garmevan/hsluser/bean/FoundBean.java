/*
 * Holds one page of Found topics. It has its own code, message and data fields rather than
 * extending EnvelopeBean. totalPage bounds paging, and rows holds this page's topics.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** A page of Found topics: {code, message, data: {totalPage, rows: [{id, type, title, content}]}}. */
public class FoundBean {
    private int code;
    private String message;
    private FoundMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public FoundMessage getData() {
        return data;
    }

    public static class FoundMessage {
        private int totalPage;
        private List<FoundItem> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<FoundItem> getRows() {
            return rows;
        }

        public static class FoundItem {
            /**
             * Only title and content have getters. id and type are parsed into private fields that
             * nothing outside can read without adding getters.
             */
            private int id;
            private int type;
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}

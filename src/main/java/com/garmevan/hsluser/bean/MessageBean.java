/*
 * Maps one page of messages: code and message on the outside, data holding totalPage and rows, and
 * each row holding a title, content and addTime. Unlike the beans built on EnvelopeBean, it
 * declares its own three envelope fields.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The reply of messages: one page of the user's messages. */
public class MessageBean {
    private int code;
    private String message;
    private MyMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public MyMessage getData() {
        return data;
    }

    public static class MyMessage {
        private int totalPage;
        private List<Rows> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<Rows> getRows() {
            return rows;
        }

        public static class Rows {
            private String title;
            private String content;
            /**
             * addTime is text and nothing here parses it.
             */
            private String addTime;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getAddTime() {
                return addTime;
            }
        }
    }
}

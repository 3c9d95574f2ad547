/*
 * Models the reply to a wallet records request: code and message carry the server's status, and
 * data holds one page of records with the total number of pages. Each record keeps its title,
 * signed amount and time as the strings the server sent, so any sum or sort needs parsing first.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The reply of userAccountDetails: one page of wallet records. */
public class WalletDetailBean {
    private int code;
    private String message;
    private WalletDetailMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public WalletDetailMessage getData() {
        return data;
    }

    public static class WalletDetailMessage {
        /**
         * totalPage is the server's count of pages in all, not the number of rows on this page.
         */
        private int totalPage;
        private List<Rows> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<Rows> getRows() {
            return rows;
        }

        /** A record: what it was, the signed amount ("-200.00", "+500.00") and when. */
        public static class Rows {
            private String title;
            private String amount;
            private String addTime;

            public String getTitle() {
                return title;
            }

            public String getAmount() {
                return amount;
            }

            public String getAddTime() {
                return addTime;
            }
        }
    }
}

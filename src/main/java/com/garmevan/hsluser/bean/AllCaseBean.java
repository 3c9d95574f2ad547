/*
 * Holds one page of cases taken from the envelope's data. totalPage tells how many pages exist,
 * and rows holds this page's cases, each with an id, an owner userId, a title and a picture URL.
 * CaseBean's items reuse the same AllCase shape.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of cases. */
public class AllCaseBean extends EnvelopeBean<AllCaseBean.AllCaseMessage> {
    public static class AllCaseMessage {
        private int totalPage;
        private List<AllCase> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<AllCase> getRows() {
            return rows;
        }

        public static class AllCase {
            private int id;
            private int userId;
            private String title;
            private String imageUrl;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public String getTitle() {
                return title;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }
    }
}

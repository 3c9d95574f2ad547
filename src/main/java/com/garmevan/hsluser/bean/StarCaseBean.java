/*
 * Maps one page of collected cases: data is a StarCaseMessage with totalPage and rows, each a
 * StarCase with id, userId, picture and title. It has the same page shape as the other collection
 * beans and differs only in the row type.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of the user's collected cases (collection type 1). */
public class StarCaseBean extends EnvelopeBean<StarCaseBean.StarCaseMessage> {
    public static class StarCaseMessage {
        private int totalPage;
        private List<StarCase> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<StarCase> getRows() {
            return rows;
        }

        public static class StarCase {
            private int id;
            private int userId;
            private String imageUrl;
            private String title;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}

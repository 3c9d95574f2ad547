/*
 * Maps one page of collected workers: data is a StarWorkerMessage with totalPage and rows, each a
 * StarWorker with userId, careerId, name, username, avatar and career text. A row holds a single
 * careerId and career, so each row ties the worker to one trade.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of the user's collected workers (collection type 0), each with a trade of theirs. */
public class StarWorkerBean extends EnvelopeBean<StarWorkerBean.StarWorkerMessage> {
    public static class StarWorkerMessage {
        private int totalPage;
        private List<StarWorker> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<StarWorker> getRows() {
            return rows;
        }

        public static class StarWorker {
            private int userId;
            /**
             * careerId and career describe the same trade in this row, one as a number and one as
             * text.
             */
            private int careerId;
            private String name;
            private String username;
            private String avatarImageUrl;
            private String career;

            public int getUserId() {
                return userId;
            }

            public int getCareerId() {
                return careerId;
            }

            public String getName() {
                return name;
            }

            public String getUsername() {
                return username;
            }

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public String getCareer() {
                return career;
            }
        }
    }
}

/*
 * Models one page of a trade's workers inside the shared envelope reply: totalPage gives the
 * number of pages, and each row names a worker by user id and career id with a name, an avatar
 * image address, an experience text and a list of cases.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** One page of a trade's workers, each with some of their cases. */
public class WorkerListBean extends EnvelopeBean<WorkerListBean.PagerMessage> {
    public static class PagerMessage {
        private int totalPage;
        private List<WorkerBean> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<WorkerBean> getRows() {
            return rows;
        }

        public static class WorkerBean {
            private int userId;
            private int careerId;
            private String name;
            private String avatarImageUrl;
            private String experience;
            /**
             * Cases reuse CaseBean.ItemCase, so each has the same fields as the case items of
             * CaseBean.
             */
            private List<CaseBean.ItemCase> cases;

            public int getUserId() {
                return userId;
            }

            public int getCareerId() {
                return careerId;
            }

            public String getName() {
                return name;
            }

            public String getAvatarImageUrl() {
                return avatarImageUrl;
            }

            public String getExperience() {
                return experience;
            }

            public List<CaseBean.ItemCase> getCases() {
                return cases;
            }
        }
    }
}

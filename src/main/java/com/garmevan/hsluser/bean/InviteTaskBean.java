package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * A page of the tasks the user is invited to: other people's intention orders, with who invited
 * the user and where the house is.
 */
public class InviteTaskBean extends EnvelopeBean<InviteTaskBean.InviteTaskMessage> {
    public static class InviteTaskMessage {
        private int totalPage;
        private List<InviteTask> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<InviteTask> getRows() {
            return rows;
        }

        public static class InviteTask {
            private int id;
            private int status;
            private String houseName;
            private String inviterName;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getHouseName() {
                return houseName;
            }

            public String getInviterName() {
                return inviterName;
            }
        }
    }
}

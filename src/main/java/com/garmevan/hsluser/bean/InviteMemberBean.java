/*
 * Holds one page of the invitations the user received. It has its own code, message and data
 * fields rather than extending EnvelopeBean. Each InviteMember links an intention order by its int
 * id and a chat group by its string id, along with the inviter's name and a role given as text.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * A page of the invitations the user received: {code, message, data: {totalPage, rows:
 * [{intentionOrderId, chatGroupId, inviterName, chiefType, status}]}}. Status 0 waits for an
 * answer, 1 is accepted, -1 rejected.
 */
public class InviteMemberBean {
    private int code;
    private String message;
    private InviteMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InviteMessage getData() {
        return data;
    }

    public static class InviteMessage {
        /**
         * Paging ends once as many pages as totalPage have been loaded. A totalPage of 0 means
         * there is nothing to fetch.
         */
        private int totalPage;
        private List<InviteMember> rows;

        public int getTotalPage() {
            return totalPage;
        }

        public List<InviteMember> getRows() {
            return rows;
        }

        public static class InviteMember {
            private int intentionOrderId;
            private String chatGroupId;
            private String inviterName;
            private String chiefType;
            /**
             * status is an int that defaults to 0 if the reply lacks it. Under the class comment's
             * rule, such an invitation reads as still waiting for an answer.
             */
            private int status;

            public int getIntentionOrderId() {
                return intentionOrderId;
            }

            public String getChatGroupId() {
                return chatGroupId;
            }

            public String getInviterName() {
                return inviterName;
            }

            public String getChiefType() {
                return chiefType;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}

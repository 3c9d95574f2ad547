/*
 * Holds one reply about the members invited to an intention order. It nests three levels: code and
 * message on the outside, data holding rows, and each row one member. No field here is assigned by
 * the class, so each keeps its Java default (0 or null) until it is filled from outside. A reply
 * without data or rows gives null from getData or getRows, so check before looping.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/**
 * The members invited for one intention order: {code, message, data: {rows: [{id, username,
 * phone, chiefType, status}]}}. Status "0" waits for an answer, "1" is
 * accepted, "-1" rejected.
 */
public class InviteResponseBean {
    private int code;
    private String message;
    private InviteResponseMessage data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InviteResponseMessage getData() {
        return data;
    }

    public static class InviteResponseMessage {
        private List<InviteResponse> rows;

        public List<InviteResponse> getRows() {
            return rows;
        }

        public static class InviteResponse {
            private int id;
            private String username;
            private String phone;
            private String chiefType;
            /**
             * Kept as text, so compare it with equals, as in "-1".equals(getStatus()), and not
             * with ==, which tests identity.
             */
            private String status;

            public int getId() {
                return id;
            }

            public String getUsername() {
                return username;
            }

            public String getPhone() {
                return phone;
            }

            public String getChiefType() {
                return chiefType;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}

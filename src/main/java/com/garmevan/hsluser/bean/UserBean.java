/*
 * Maps the user reply. code, message and data are declared here, with data a single User. User
 * serves two replies: the upper fields describe the signed-in user and the lower ones a worker's
 * profile. Fields a reply leaves out keep their defaults: 0 for ints, null for the rest.
 */
package com.garmevan.hsluser.bean;

/** The reply of users/info: the signed-in user. */
public class UserBean {
    private int code;
    private String message;
    private User data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }

    /** realNameStatus: 1 in review, 2 verified, 3 refused (with reasons). */
    public static class User {
        private String inviteCode;
        private String avatarImageUrl;
        private String username;
        private String phone;
        /**
         * An int, so a status the reply leaves out reads 0, which matches none of 1, 2 or 3.
         */
        private int realNameStatus;
        private String gender;
        private String reasons;

        public String getInviteCode() {
            return inviteCode;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public int getRealNameStatus() {
            return realNameStatus;
        }

        public String getGender() {
            return gender;
        }

        public String getReasons() {
            return reasons;
        }

        /** A worker's profile, as users/findById gives it; collected is for the signed-in user. */
        private Boolean collected;
        private String positiveImageUrl;
        private String address;
        private String introduction;
        private String realName;
        /**
         * Kept apart from realNameStatus; it is also an int, so it reads 0 when absent.
         */
        private int workerRealNameStatus;
        private String experience;
        private String career;

        /**
         * Returns a boxed Boolean that may be null. Unboxing it in an if test would then throw
         * NullPointerException, so test it with Boolean.TRUE.equals(getCollected()).
         */
        public Boolean getCollected() {
            return collected;
        }

        public String getPositiveImageUrl() {
            return positiveImageUrl;
        }

        public String getAddress() {
            return address;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getRealName() {
            return realName;
        }

        public int getWorkerRealNameStatus() {
            return workerRealNameStatus;
        }

        public String getExperience() {
            return experience;
        }

        public String getCareer() {
            return career;
        }
    }
}

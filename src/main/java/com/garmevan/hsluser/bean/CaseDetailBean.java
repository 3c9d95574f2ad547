/*
 * Holds the detail of one case. data is a single CaseDetail that carries the case's text,
 * pictures, figures and type labels together with the worker's avatar, phone and name. Any field
 * that parsing leaves unset keeps Java's default: null for text and 0 for price, collectionStatus
 * and addTime. So a missing collectionStatus reads as not collected.
 */
package com.garmevan.hsluser.bean;

/** One case with its worker; collectionStatus is 1 when the signed-in user collected it, addTime in milliseconds. */
public class CaseDetailBean extends EnvelopeBean<CaseDetailBean.CaseDetail> {
    public static class CaseDetail {
        private String title;
        /**
         * price is a whole int here, while FitmentTypeBean keeps its price as a string.
         */
        private int price;
        private String imageUrl;
        private String designStyle;
        private String area;
        private String decorationType;
        private String introduction;
        private String threeDImageUrl;
        private String avatarImageUrl;
        private String phone;
        private String username;
        private int collectionStatus;
        /**
         * This field is a long because times in milliseconds exceed the int range. A current time
         * is about 1.7 trillion, while int tops out near 2.1 billion.
         */
        private long addTime;

        public String getTitle() {
            return title;
        }

        public int getPrice() {
            return price;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDesignStyle() {
            return designStyle;
        }

        public String getArea() {
            return area;
        }

        public String getDecorationType() {
            return decorationType;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getThreeDImageUrl() {
            return threeDImageUrl;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public String getPhone() {
            return phone;
        }

        public String getUsername() {
            return username;
        }

        public int getCollectionStatus() {
            return collectionStatus;
        }

        public long getAddTime() {
            return addTime;
        }
    }
}

/*
 * Holds the designer process of one intention order: a single ItemDesignerTask with the people
 * involved and every field that the stages fill in. All stage fields stay strings exactly as they
 * arrive. No splitting of the formats in the class comment happens here, so any reader of
 * doorInfo, windowInfo, inquiryInfo or resultInfo has to parse them itself. Each of these is an
 * object reference and can be null, so check it before splitting.
 */
package com.garmevan.hsluser.bean;

/**
 * The designer process of an intention order: the designer, the stage (status 1 to 8) and what
 * each stage holds. Images are addresses; doorInfo and windowInfo are "name=height,width,thick"
 * entries joined by ";"; inquiryInfo is "name=price" and resultInfo "name=url", joined by ",".
 * data is null while the order has no designer.
 */
public class DesignerTaskBean extends EnvelopeBean<DesignerTaskBean.ItemDesignerTask> {
    public static class ItemDesignerTask {
        private int id;
        /**
         * This value tells which of the eight stages the order has reached. It defaults to 0 if
         * the reply lacks it, which falls outside the 1 to 8 range.
         */
        private int status;
        private String phone;
        private String username;
        private String ownerAvatarImageUrl;
        private String avatarImageUrl;
        private String realName;
        private String layout;
        private String layoutRemark;
        private String balcony;
        private String kitchen;
        private String bathroom;
        private String pipeline;
        private String home;
        /**
         * Split on ";" first, then on "=", then on ",". For example, "Main=210,90,5;Bath=200,80,4"
         * gives two doors, and Main has height 210, width 90 and thickness 5.
         */
        private String doorInfo;
        /**
         * Uses the same ";", "=" and "," layout as doorInfo.
         */
        private String windowInfo;
        private String volumeRoomRemark;
        private String originalPlaneLayout;
        private String originalPlaneLayoutRemark;
        /**
         * These are three fixed numbered slots, with description1 to description3 alongside, not a
         * list. A fourth case would need new fields and getters.
         */
        private String case1;
        private String case2;
        private String case3;
        private String description1;
        private String description2;
        private String description3;
        private String planeLayout;
        private String drawingCatalog;
        private String designDesc;
        private String demolitionWall;
        private String buildWall;
        private String ceiling;
        private String onOff;
        private String ground;
        private String waterway;
        private String strongElectricity;
        private String weakElectricity;
        private String lanterns;
        private String facade;
        /**
         * Split on "," first, then on "=". For example, "Tiles=300,Paint=120" gives two quoted
         * items priced 300 and 120.
         */
        private String inquiryInfo;
        /**
         * Split each entry at its first "=" only: a URL with a query string contains "=" itself,
         * and splitting at every "=" would cut the address.
         */
        private String resultInfo;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getPhone() {
            return phone;
        }

        public String getUsername() {
            return username;
        }

        public String getOwnerAvatarImageUrl() {
            return ownerAvatarImageUrl;
        }

        public String getAvatarImageUrl() {
            return avatarImageUrl;
        }

        public String getRealName() {
            return realName;
        }

        public String getLayout() {
            return layout;
        }

        public String getLayoutRemark() {
            return layoutRemark;
        }

        public String getBalcony() {
            return balcony;
        }

        public String getKitchen() {
            return kitchen;
        }

        public String getBathroom() {
            return bathroom;
        }

        public String getPipeline() {
            return pipeline;
        }

        public String getHome() {
            return home;
        }

        public String getDoorInfo() {
            return doorInfo;
        }

        public String getWindowInfo() {
            return windowInfo;
        }

        public String getVolumeRoomRemark() {
            return volumeRoomRemark;
        }

        public String getOriginalPlaneLayout() {
            return originalPlaneLayout;
        }

        public String getOriginalPlaneLayoutRemark() {
            return originalPlaneLayoutRemark;
        }

        public String getCase1() {
            return case1;
        }

        public String getCase2() {
            return case2;
        }

        public String getCase3() {
            return case3;
        }

        public String getDescription1() {
            return description1;
        }

        public String getDescription2() {
            return description2;
        }

        public String getDescription3() {
            return description3;
        }

        public String getPlaneLayout() {
            return planeLayout;
        }

        public String getDrawingCatalog() {
            return drawingCatalog;
        }

        public String getDesignDesc() {
            return designDesc;
        }

        public String getDemolitionWall() {
            return demolitionWall;
        }

        public String getBuildWall() {
            return buildWall;
        }

        public String getCeiling() {
            return ceiling;
        }

        public String getOnOff() {
            return onOff;
        }

        public String getGround() {
            return ground;
        }

        public String getWaterway() {
            return waterway;
        }

        public String getStrongElectricity() {
            return strongElectricity;
        }

        public String getWeakElectricity() {
            return weakElectricity;
        }

        public String getLanterns() {
            return lanterns;
        }

        public String getFacade() {
            return facade;
        }

        public String getInquiryInfo() {
            return inquiryInfo;
        }

        public String getResultInfo() {
            return resultInfo;
        }
    }
}

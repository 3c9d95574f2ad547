package com.garmevan.hsluser.bean;

/** An image that a web page hands to the app. */
public class ImageUrlBean {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}

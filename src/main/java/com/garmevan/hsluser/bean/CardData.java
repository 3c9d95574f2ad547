package com.garmevan.hsluser.bean;

import java.util.List;

/** The reply of userBanks: the user's cards, the default one first. */
public class CardData {
    private int code;
    private String message;
    private List<CardBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<CardBean> getData() {
        return data;
    }
}

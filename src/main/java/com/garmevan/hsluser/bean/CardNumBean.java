package com.garmevan.hsluser.bean;

import java.util.List;

/** The reply of userBanks/findBank: the card number's bank name, image URL and card type. */
public class CardNumBean {
    private int code;
    private String message;
    private List<String> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getData() {
        return data;
    }
}

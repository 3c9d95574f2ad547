package com.garmevan.hsluser.bean;

/** The reply envelope: code 0 is success, any other code carries a message; data as sent. */
public class SimpleBean {
    private int code;
    private String message;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}

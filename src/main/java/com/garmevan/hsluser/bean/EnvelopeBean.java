package com.garmevan.hsluser.bean;

/** A reply envelope whose data has the type T: code 0 is success, any other code carries a message. */
public class EnvelopeBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}

package com.garmevan.hsluser.bean;

/** Fine goods of the shop page; the page keeps a list of them. */
public class FineGoodsBean {

    public static class DataBean {
    }
}

package com.garmevan.hsluser.bean;

/** An effect image whose price was asked for: its name and price. */
public class RequestPriceBean {
    public static class PriceBean {
        private String name;
        private String price;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}

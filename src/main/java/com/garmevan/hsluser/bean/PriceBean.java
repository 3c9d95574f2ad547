/*
 * Carries four int prices as data. Being ints, they hold no fractions, and a value that is never
 * filled in reads 0.
 */
package com.garmevan.hsluser.bean;

/** A worker's prices in one career, per square metre. */
public class PriceBean extends EnvelopeBean<PriceBean.ItemMessage> {
    public static class ItemMessage {
        private int price1;
        private int price2;
        private int price3;
        private int price4;

        public int getPrice1() {
            return price1;
        }

        public int getPrice2() {
            return price2;
        }

        public int getPrice3() {
            return price3;
        }

        public int getPrice4() {
            return price4;
        }
    }
}

package com.garmevan.hsluser.bean;

/** The reply of users/accountInfo: the user's wallet balances. */
public class WalletBean {
    private int code;
    private String message;
    private Wallet data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Wallet getData() {
        return data;
    }

    /** The amounts as the server writes them, e.g. "1280.00". */
    public static class Wallet {
        private String totalAmount;
        private String availableAmount;

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getAvailableAmount() {
            return availableAmount;
        }
    }
}

package com.garmevan.hsluser.bean;

/** One of the user's bank cards or Alipay accounts (cardType 2) that withdrawals go to. */
public class CardBean {
    private int id;
    private String bankName;
    private String cardNo;

    public int getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardNo() {
        return cardNo;
    }
}

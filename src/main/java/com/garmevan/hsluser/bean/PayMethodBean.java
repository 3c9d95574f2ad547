package com.garmevan.hsluser.bean;

/** A way to pay on the pay screen: its icon, name and whether it starts out chosen (1). */
public class PayMethodBean {
    private int payMethodIcon;
    private int selectStatus;
    private String payMethod;

    public int getPayMethodIcon() {
        return payMethodIcon;
    }

    public void setPayMethodIcon(int payMethodIcon) {
        this.payMethodIcon = payMethodIcon;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }
}

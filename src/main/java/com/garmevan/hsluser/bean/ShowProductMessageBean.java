/*
 * Every field has a setter, so code fills the object piece by piece and the dialog reads it back.
 * setColorList and setTypeList store the given lists themselves, not copies, so later changes to
 * those lists show through here.
 */
package com.garmevan.hsluser.bean;

import java.math.BigDecimal;
import java.util.List;

/** What the spec dialog shows of a product: picture, price, colours, specifications and stock. */
public class ShowProductMessageBean {
    private String imageUrl;
    /**
     * BigDecimal keeps the price exact; compareTo treats 2.0 and 2.00 as equal, while equals does
     * not.
     */
    private BigDecimal price;
    private List<String> colorList;
    private List<String> typeList;
    private int goodsId;
    /**
     * An int that stays 0 until setTotalNum is called.
     */
    private int totalNum;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public List<String> getColorList() {
        return colorList;
    }

    public void setColorList(List<String> colorList) {
        this.colorList = colorList;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }
}

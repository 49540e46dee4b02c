/*
 * Holds a gift's id, name, image address and price, plus an isChecked flag set and read through
 * its own accessors.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;

public class MoralExchangeInfoModel implements Serializable {
    private int giftId;
    private String giftImg;
    private String giftName;
    private boolean isChecked;
    /**
     * A boxed Double, but the setter takes a double, so it is null only until first set, and
     * unboxing it before then throws NullPointerException.
     */
    private Double price;

    public int getGiftId() { return giftId; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public String getGiftImg() { return giftImg; }
    public void setGiftImg(String giftImg) { this.giftImg = giftImg; }
    public String getGiftName() { return giftName; }
    public void setGiftName(String giftName) { this.giftName = giftName; }
    public boolean getIsChecked() { return isChecked; }
    public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
    public Double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
}

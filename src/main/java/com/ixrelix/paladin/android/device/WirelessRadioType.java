/*
 * Wireless band kinds, each paired with a text label read through getData.
 */
package com.ixrelix.paladin.android.device;

public enum WirelessRadioType {
    TWO_DOT_FOUR_GHZ("2.4ghz"),
    FIVE_GHZ("5ghz"),
    DUAL("dual-band"),
    UNKNOWN("unknown");

    private String mData;

    WirelessRadioType(String data) {
        this.setData(data);
    }

    public String getData() {
        return mData;
    }

    /**
     * Changes the label shared by every user of that constant.
     */
    public void setData(String data) {
        this.mData = data;
    }
}

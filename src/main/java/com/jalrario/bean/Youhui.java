/*
 * Read-only coupon with no setters. Its discount, remark and validity bounds are all kept as the
 * text received, with no parsing of the dates.
 */
package com.jalrario.bean;

/**
 * A discount coupon (YouhuiReturnData list).
 */
public class Youhui {
    private String discount;
    private String remark;
    private String timeStart;
    private String timeEnd;

    public String getDiscount() {
        return discount;
    }

    public String getRemark() {
        return remark;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }
}

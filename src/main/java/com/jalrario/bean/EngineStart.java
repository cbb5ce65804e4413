/*
 * Describes one switchable item with string fields for ID, Name, ProductID, SendType, SendTime,
 * SetParam and IsEnabled on top of Base, plus a helper that turns an enabled flag into a boolean.
 * isOpen does not read IsEnabled itself, so a caller wanting this item's state passes
 * getIsEnabled() into it.
 */
package com.jalrario.bean;

import android.text.TextUtils;

public class EngineStart extends Base {
    /**
     * Fixed so that serialized instances stay readable across compatible changes to the class.
     */
    private static final long serialVersionUID = -1864383145398762973L;
    private String ID;
    private String Name;
    private String ProductID;
    private String SendType;
    private String SendTime;//ACC,BRKCAN,GPS.
    private String SetParam;//ACC,BRKCAN,GPS.
    private String IsEnabled;
    /**
     *              0             1             2            3
     * ACK_BRKLTSNS   ACK_GPS       ACK_HBA     ACK_ICM_MMI1
     * ACK_ECM        ACK_ICM_MMI2  ACK_EPS
     *                4             5             6
     * ACK_BRKCAN     ACK_EAS_ACC   ACK_FAS_ACC
     */
    public String getID() {
        return ID;
    }

    public String getIsEnabled() {
        return IsEnabled;
    }

    public String getName() {
        return Name;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getSendTime() {
        return SendTime;
    }

    public String getSendType() {
        return SendType;
    }

    public String getSetParam() {
        return SetParam;
    }

    /**
     * Returns false only when the argument is exactly the text "0"; any other value, including
     * "1", an empty string or null, counts as open. TextUtils.equals is null-tolerant, and because
     * the reference string is non-null a null argument simply yields true rather than throwing.
     */
    public boolean isOpen(String enabled) {
        boolean isOpen=true;
        String string0="0";

        if(TextUtils.equals(string0,enabled)){
            isOpen=false;
        }

        return isOpen;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIsEnabled(String isEnabled) {
        IsEnabled = isEnabled;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public void setSendType(String sendType) {
        SendType = sendType;
    }

    public void setSetParam(String setParam) {
        SetParam = setParam;
    }
}

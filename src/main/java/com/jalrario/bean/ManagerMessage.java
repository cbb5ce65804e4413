/*
 * LitePal entity storing one system message. It has the fields of InsureMsg, with MsgID in place
 * of ID, plus the idc it belongs to and a read flag. Through DataSupport the fields map to table
 * columns, and toString renders all of them for logging.
 */
package com.jalrario.bean;

import org.litepal.crud.DataSupport;

/**
 * 系统消息实体类 保修解约消息
 */

public class ManagerMessage extends DataSupport {
    private long MsgID;
    private String ProductID;
    private String NextTime;
    private String InsureDate;
    private String MSG;
    private String idc;
    /**
     * Starts at 0 for every new instance; it changes only through setIsRead.
     */
    private int isRead = 0;

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public String getIdc() {
        return idc;
    }

    public long getMsgID() {
        return MsgID;
    }

    public void setMsgID(long msgID) {
        MsgID = msgID;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getNextTime() {
        return NextTime;
    }

    public void setNextTime(String nextTime) {
        NextTime = nextTime;
    }

    public String getInsureDate() {
        return InsureDate;
    }

    public void setInsureDate(String insureDate) {
        InsureDate = insureDate;
    }

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    @Override
    public String toString() {
        // Every value is printed through %s. MsgID and isRead are turned into strings first, and
        // any null string field prints as "null".
        return String.format("MsgID=%s,ProductID=%s,InsureDate=%s,NextTime=%s,MSG=%s,idc=%s,isRead=%s",
                String.valueOf(MsgID), ProductID, InsureDate, NextTime, MSG, idc, String.valueOf(isRead));
    }
}

/*
 * Stores one alarm entry as a LitePal model row holding idc, text, time, read state, image address
 * and maxID, and getID exposes the row id that LitePal manages.
 */
package com.jalrario.bean;

import org.litepal.crud.DataSupport;

public class WarningState extends DataSupport {
    private String idc;
    private String text;//内容
    private String time;//发生报警时间
    /**
     * New records start at 0, and it is stored as an int rather than a boolean.
     */
    private int isRead = 0;//是否已读
    private String imageURL;//图片地址
    private String maxID;

    public String getMaxID() {
        return maxID;
    }

    public void setMaxID(String maxID) {
        this.maxID = maxID;
    }

    /**
     * Only calls super; the override exists so that getID below can return LitePal's row id.
     */
    @Override
    protected long getBaseObjId() {
        return super.getBaseObjId();
    }

    /**
     * Returns the id that LitePal assigns when the row is saved.
     */
    public long getID() {
        return this.getBaseObjId();
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}

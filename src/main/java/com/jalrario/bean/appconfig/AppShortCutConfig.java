/*
 * Keeps the same fields as AppChildConfig in its own LitePal model. It is Serializable but not
 * Parcelable, so it cannot be written to a Parcel.
 */
package com.jalrario.bean.appconfig;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AppShortCutConfig  extends DataSupport implements Serializable {
    /**
     * Shares its serialVersionUID value with the other config classes, which is allowed because
     * each class is serialized separately.
     */
    private static final long serialVersionUID = -1624928145543428320L;
    private String name;
    private String num;
    private String pId;
    private String userId;
    private int notReadCount;
    private int show;
    private String FormUrl;
    private String FormIcon;
    private String FormIcon_bar;
    private String isCharge;

    /**
     * Empty constructor for creating an instance and then filling it through the setters.
     */
    public AppShortCutConfig() {
    }

    /**
     * Sets only name and num, leaving pId, userId, the form fields and isCharge null and both
     * counters at 0. This differs from AppChildConfig, whose short constructor takes only name.
     */
    public AppShortCutConfig(String name, String num) {
        this.name = name;
        this.num = num;
    }

    /**
     * Fills the identifying fields and unread count, leaving show at 0 and FormUrl, FormIcon,
     * FormIcon_bar and isCharge null until their setters run.
     */
    public AppShortCutConfig(String pId, String userId, String name, String num, int notReadCount) {
        this.pId = pId;
        this.userId = userId;
        this.name = name;
        this.num = num;
        this.notReadCount = notReadCount;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getpId() {
        return pId;
    }

    public String getUserId() {
        return userId;
    }

    public int getNotReadCount() {
        return notReadCount;
    }

    /**
     * Returns 0 unless setShow has been called, because ints default to 0.
     */
    public int getShow() {
        return show;
    }

    public String getFormUrl() {
        return FormUrl;
    }

    public String getFormIcon() {
        return FormIcon;
    }

    public String getFormIcon_bar() {
        return FormIcon_bar;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNotReadCount(int notReadCount) {
        this.notReadCount = notReadCount;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setFormUrl(String formUrl) {
        FormUrl = formUrl;
    }

    public void setFormIcon(String formIcon) {
        FormIcon = formIcon;
    }

    public void setFormIcon_bar(String formIcon_bar) {
        FormIcon_bar = formIcon_bar;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }


}

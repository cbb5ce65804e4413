/*
 * Stores one child configuration entry (name, num, parent pId, userId, unread count, show, form
 * URL and icons, isCharge) as a LitePal model row that can also be passed as Parcelable or
 * Serializable. writeToParcel and CREATOR must handle the same ten fields in the same order.
 * AppParentConfig keeps these entries in its childList.
 */
package com.jalrario.bean.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class AppChildConfig extends DataSupport implements Parcelable ,Serializable {
    /**
     * The same value is used in AppParentConfig and AppShortCutConfig, which is allowed because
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
     * CREATOR.createFromParcel uses this empty constructor before it fills in the fields.
     */
    public AppChildConfig() {
    }

    public AppChildConfig(String name) {
        this.name = name;
    }

    /**
     * This form leaves show at 0 and FormUrl, FormIcon, FormIcon_bar and isCharge null.
     */
    public AppChildConfig(String pId, String userId, String name, String num, int notReadCount) {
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

    /**
     * Returns 0 because only strings and ints are written, never file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes pId, userId, name, num, notReadCount, show, FormUrl, FormIcon, FormIcon_bar and
     * isCharge in that order. createFromParcel reads them back in the same order, so adding or
     * reordering a field means changing both methods. The inherited LitePal row id is not written,
     * so a rebuilt copy does not carry it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pId);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.num);
        dest.writeInt(this.notReadCount);
        dest.writeInt(this.show);
        dest.writeString(this.FormUrl);
        dest.writeString(this.FormIcon);
        dest.writeString(this.FormIcon_bar);
        dest.writeString(this.isCharge);
    }

    /**
     * Android needs this public static CREATOR to rebuild instances from a Parcel and to size
     * arrays for parcelled lists.
     */
    public static final Parcelable.Creator<AppChildConfig> CREATOR = new Parcelable.Creator<AppChildConfig>() {

        @Override
        public AppChildConfig[] newArray(int size) {
            return new AppChildConfig[size];
        }

        @Override
        public AppChildConfig createFromParcel(Parcel source) {

            // Fields are assigned directly because the code is inside the class, and each read
            // must follow writeToParcel's order exactly or values land in the wrong fields.
            AppChildConfig distrect = new AppChildConfig();
            distrect.pId = source.readString();
            distrect.userId = source.readString();
            distrect.name = source.readString();
            distrect.num = source.readString();
            distrect.notReadCount = source.readInt();
            distrect.show = source.readInt();
            distrect.FormUrl = source.readString();
            distrect.FormIcon = source.readString();
            distrect.FormIcon_bar = source.readString();
            distrect.isCharge = source.readString();
            return distrect;
        }
    };
}

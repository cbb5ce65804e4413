/* Stand-in for the Baidu location SDK (not served by any registry): how LocationClient locates,
 * written from this app's calls. */
package com.baidu.location;

public class LocationClientOption {

    /** High accuracy uses GPS (when setOpenGps(true)) and the network provider, as the stand-in does. */
    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    /** "bd09ll" or "gcj02" (the default); other types give the platform's WGS-84. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes; below 1000 a single fix is made per start(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Has no effect: fixes come at the scan span. */
    public void setLocationNotify(boolean notify) {
    }
}

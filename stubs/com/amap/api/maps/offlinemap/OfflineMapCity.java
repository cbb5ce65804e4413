/* Stand-in for the AMap SDK (no registry serves it), written from this app's calls: one city's offline map. */
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    private String city, code, adcode;
    private int state = OfflineMapStatus.CHECKUPDATES, completeCode;
    private long size;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The download percentage is stored, but this stub gives no way to read it back, unlike AMap,
     * whose getcompleteCode returns it.
     */
    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

/*
 * One air-quality record, with ID, IDC, AirQuality and DeviceTime as private strings behind plain
 * accessors, on top of Base's response and LitePal fields.
 */
package com.jalrario.bean;

public class AirBean extends Base{

    /**
     * A String field separate from Base's inherited int id, so getID and getId return different
     * values.
     */
    private String ID;
    private String IDC;
    private String AirQuality;
    private String DeviceTime;

    public String getAirQuality() {
        return AirQuality;
    }

    public void setAirQuality(String airQuality) {
        AirQuality = airQuality;
    }

    public String getDeviceTime() {
        return DeviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        DeviceTime = deviceTime;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIDC() {
        return IDC;
    }

    public void setIDC(String IDC) {
        this.IDC = IDC;
    }
}

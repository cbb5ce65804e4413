/*
 * Carries one temperature record as four strings on top of Base; Temp and DeviceTime are kept as
 * text, so any numeric or time arithmetic needs the caller to parse them first.
 */
package com.jalrario.bean;

public class CarTemperature extends Base {
    private String IDC;
    private String ID;
    private String DeviceTime;
    private String Temp;

    public String getDeviceTime() {
        return DeviceTime;
    }

    public String getID() {
        return ID;
    }

    public String getIDC() {
        return IDC;
    }

    public String getTemp() {
        return Temp;
    }

    public void setDeviceTime(String deviceTime) {
        DeviceTime = deviceTime;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setIDC(String IDC) {
        this.IDC = IDC;
    }

    public void setTemp(String temp) {
        Temp = temp;
    }
}

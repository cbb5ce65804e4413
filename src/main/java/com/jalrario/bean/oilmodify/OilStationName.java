/*
 * Holds a station name, the device id (idc) it belongs to and a time string as a LitePal row,
 * since it extends DataSupport; it is also Serializable.
 */
package com.jalrario.bean.oilmodify;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A filling station name entered for a device (LitePal row), like OilStationAddress.
 */
public class OilStationName extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String idc; // 车机ID
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    /**
     * time has a setter only, so this class writes it but never reads it back.
     */
    public void setTime(String time) {
        this.time = time;
    }
}

/*
 * Serializable state for a remote command: a status and a type as Strings, an int type, and two
 * booleans for general control and engine control.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class RemoteControlData implements Serializable {

    /**
     * Serialized copies stay readable only while this number stays the same.
     */
    private static final long serialVersionUID = -1864985140000062973L;

    private String status;
    private String type;
    private int remoteLookForCarType;
    private boolean isControl;
    private boolean isEngineControl;

    /**
     * This is the only constructor, so every instance starts with all five values supplied. The
     * setters can change any of them afterwards.
     */
    public RemoteControlData(String status, String type, int remoteLookForCarType, boolean isControl, boolean isEngineControl) {
        this.status = status;
        this.type = type;
        this.remoteLookForCarType = remoteLookForCarType;
        this.isControl = isControl;
        this.isEngineControl = isEngineControl;
    }

    public int getRemoteLookForCarType() {
        return remoteLookForCarType;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    /**
     * The booleans use the isX getter and setX setter pattern, so isControl is read through
     * isControl() and written through setControl().
     */
    public boolean isControl() {
        return isControl;
    }

    public boolean isEngineControl() {
        return isEngineControl;
    }

    public void setControl(boolean isControl) {
        this.isControl = isControl;
    }

    public void setEngineControl(boolean isEngineControl) {
        this.isEngineControl = isEngineControl;
    }

    public void setRemoteLookForCarType(int remoteLookForCarType) {
        this.remoteLookForCarType = remoteLookForCarType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}

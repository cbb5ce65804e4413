/*
 * Holds one snapshot of vehicle switch states as plain int fields, each read and written through
 * its own getter and setter with no checks or conversions. The fields carry codes such as 0 and 1
 * described in the field comments, but nothing here restricts them, so any int a caller sets comes
 * back unchanged. Because every field is a primitive int, a new instance reports 0 for each one,
 * which the field comments read as off, until a setter runs. No field depends on another, so
 * setters may be called in any order.
 */
package com.jalrario.bean;

/**
 * 获取车况信息bean
 */

public class CarStatus {

    //"Airconditioning": "",//空调，0关，1开，2打开空调

    private int Airconditioning;// 空调   0关，1开，2空调开
    private int ElectricalWIPERFr;//雨刷  0关，1开
    private int IndicatorLeft;//左转向灯  0关，1开
    private int IndicatorRight;//右转向灯 0关，1开
    private int ZV;//集中门控锁  off关 left左 right右 all全
    private int gears;//档位   发动机运行，1开，0关

    private int highBeam;//远光灯 0关，1开
    private int dippedHeadlight;//近光灯   0关，1开
    private int markerLamp;//示廓灯 0关，1开
    private int brakeLights;//刹车灯   0关，1开
    private int foglight;//雾灯 0关，1开
    private int hazardWarningLamp;//危险警报灯 0关，1开
    private int troubleLamp;//故障灯 0关，1开
    private int parkBrake;//驻车制动 0关，1开
    private int boot;//行李箱盖 0关，1开
    private int seatBelt;//安全带 0关，1开

    public int getAirconditioning() {
        return Airconditioning;
    }

    /**
     * Assigns the capitalised field directly; if the parameter were renamed to match the field
     * exactly, this would become a self-assignment that leaves the field unchanged.
     */
    public void setAirconditioning(int airconditioning) {
        Airconditioning = airconditioning;
    }

    public int getBoot() {
        return boot;
    }

    public void setBoot(int boot) {
        this.boot = boot;
    }

    public int getBrakeLights() {
        return brakeLights;
    }

    public void setBrakeLights(int brakeLights) {
        this.brakeLights = brakeLights;
    }

    public int getDippedHeadlight() {
        return dippedHeadlight;
    }

    public void setDippedHeadlight(int dippedHeadlight) {
        this.dippedHeadlight = dippedHeadlight;
    }

    public int getElectricalWIPERFr() {
        return ElectricalWIPERFr;
    }

    public void setElectricalWIPERFr(int electricalWIPERFr) {
        ElectricalWIPERFr = electricalWIPERFr;
    }

    public int getFoglight() {
        return foglight;
    }

    public void setFoglight(int foglight) {
        this.foglight = foglight;
    }

    public int getGears() {
        return gears;
    }

    public void setGears(int gears) {
        this.gears = gears;
    }

    public int getHazardWarningLamp() {
        return hazardWarningLamp;
    }

    public void setHazardWarningLamp(int hazardWarningLamp) {
        this.hazardWarningLamp = hazardWarningLamp;
    }

    public int getHighBeam() {
        return highBeam;
    }

    public void setHighBeam(int highBeam) {
        this.highBeam = highBeam;
    }

    public int getIndicatorLeft() {
        return IndicatorLeft;
    }

    public void setIndicatorLeft(int indicatorLeft) {
        IndicatorLeft = indicatorLeft;
    }

    public int getIndicatorRight() {
        return IndicatorRight;
    }

    public void setIndicatorRight(int indicatorRight) {
        IndicatorRight = indicatorRight;
    }

    public int getMarkerLamp() {
        return markerLamp;
    }

    public void setMarkerLamp(int markerLamp) {
        this.markerLamp = markerLamp;
    }

    public int getParkBrake() {
        return parkBrake;
    }

    public void setParkBrake(int parkBrake) {
        this.parkBrake = parkBrake;
    }

    public int getSeatBelt() {
        return seatBelt;
    }

    public void setSeatBelt(int seatBelt) {
        this.seatBelt = seatBelt;
    }

    public int getTroubleLamp() {
        return troubleLamp;
    }

    public void setTroubleLamp(int troubleLamp) {
        this.troubleLamp = troubleLamp;
    }

    public int getZV() {
        return ZV;
    }

    /**
     * The parameter shares the field's name, so this is required here; a bare assignment would
     * only write the parameter back to itself.
     */
    public void setZV(int ZV) {
        this.ZV = ZV;
    }
}

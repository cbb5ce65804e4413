/*
 * Holds a wider snapshot of vehicle state as int fields: window, lamp and power flags plus four
 * corner values named frontLeft, frontRight, rearLeft and rearRight, each with a plain getter and
 * setter. Most fields are public, so callers can read or write them directly or through the
 * accessors, and both routes reach the same storage; highBeam, dippedHeadlight and markerLamp are
 * private and reachable from outside only through their accessors. Several fields carry
 * @Deprecated, which only makes the compiler warn on direct use from other classes and changes
 * nothing at runtime. Nothing is validated or derived, so each value comes back exactly as set,
 * and each defaults to 0.
 */
package com.jalrario.bean;

/**
 * 获取车况信息bean
 */

public class CarStatusNewData {

    //"Airconditioning": "",//空调，0关，1开，2打开空调
    /**
     * ElectricalWIPERFr 雨刷 0关，1开
     * LR_Window 左后车窗   open开 off关
     * FR_Window 右后车窗   open开 off关
     * LF_Window 左前车窗   open开 off关
     * RR_Window 右前车窗   open开 off关
     */

    //天窗   open开 off关
    @Deprecated
    public int SunRoof;
    //左前车窗   open开 off关
    public int LF_Window;
    //右前车窗   open开 off关
    public int RR_Window;
    //左后车窗   open开 off关
    public int LR_Window;
    //右后车窗   open开 off关
    public int FR_Window;
    //雨刷  0关，1开
    @Deprecated
    public int ElectricalWIPERFr;
    //空调   0关，1开，2已开
    @Deprecated
    public int Airconditioning;
    //集中门控锁  close关 open 开
    public int ZV;
    //左转向灯  0关，1开
    public int IndicatorLeft;
    //右转向灯 0关，1开
    public int IndicatorRight;
    //主页面 危险警示 0关，1开
    @Deprecated
    public int hazardWarningLamp;
    //远光灯 0关，1开
    private int highBeam;
    //近光灯   0关，1开
    private int dippedHeadlight;
    //示廓灯 0关，1开
    @Deprecated
    private int markerLamp;
    //刹车灯   0关，1开
    @Deprecated
    public int brakeLights;
    //雾灯 0关，1开
    @Deprecated
    public int foglight;
    //故障灯 0关，1开
    @Deprecated
    public int troubleLamp;
    //新增 * 档位，open开，close关
    public int gears;
    //新增 * 发动机电源，open开，close关
    public int engine;
    //新增 * ACC电源，open开，close关
    public int ACC;
    //新增 * 前左胎压
    public int frontLeft;
    //新增 * 后左胎压
    public int rearLeft;
    //新增 * 前右胎压
    public int frontRight;
    //新增 * 后右胎压
    public int rearRight;
    //  安全带
    @Deprecated
    public int seatBelt;

    // 驻车制动 0关，1开
    @Deprecated
    public int parkBrake;
    // 行李箱盖 0关，1开
    public int boot;


    /**
     * ACC is a public field, so this can return a value written straight into the field by another
     * class without ever passing through setACC.
     */
    public int getACC() {
        return ACC;
    }

    public int getAirconditioning() {
        return Airconditioning;
    }

    public int getBoot() {
        return boot;
    }

    public int getBrakeLights() {
        return brakeLights;
    }

    /**
     * dippedHeadlight is private, so this getter and its setter are the only way other classes
     * reach it, unlike most fields here.
     */
    public int getDippedHeadlight() {
        return dippedHeadlight;
    }

    public int getElectricalWIPERFr() {
        return ElectricalWIPERFr;
    }

    public int getEngine() {
        return engine;
    }

    public int getFR_Window() {
        return FR_Window;
    }

    public int getFoglight() {
        return foglight;
    }

    /**
     * Returns the int exactly as stored; no unit conversion or range check is applied, so whatever
     * scale the setter received is what comes back, and the other three corner getters behave the
     * same way.
     */
    public int getFrontLeft() {
        return frontLeft;
    }

    public int getFrontRight() {
        return frontRight;
    }

    public int getGears() {
        return gears;
    }

    public int getHazardWarningLamp() {
        return hazardWarningLamp;
    }

    public int getHighBeam() {
        return highBeam;
    }

    public int getIndicatorLeft() {
        return IndicatorLeft;
    }

    public int getIndicatorRight() {
        return IndicatorRight;
    }

    public int getLF_Window() {
        return LF_Window;
    }

    public int getLR_Window() {
        return LR_Window;
    }

    public int getMarkerLamp() {
        return markerLamp;
    }

    public int getParkBrake() {
        return parkBrake;
    }

    public int getRR_Window() {
        return RR_Window;
    }

    public int getRearLeft() {
        return rearLeft;
    }

    public int getRearRight() {
        return rearRight;
    }

    public int getSeatBelt() {
        return seatBelt;
    }

    /**
     * SunRoof starts with a capital, so its setter assigns it without this, using a parameter that
     * differs only in case.
     */
    public int getSunRoof() {
        return SunRoof;
    }

    public int getTroubleLamp() {
        return troubleLamp;
    }

    public int getZV() {
        return ZV;
    }

    /**
     * The parameter shares the field's name, so this is what makes the write reach the field
     * instead of the parameter.
     */
    public void setACC(int ACC) {
        this.ACC = ACC;
    }

    public void setAirconditioning(int airconditioning) {
        Airconditioning = airconditioning;
    }

    public void setBoot(int boot) {
        this.boot = boot;
    }

    public void setBrakeLights(int brakeLights) {
        this.brakeLights = brakeLights;
    }

    public void setDippedHeadlight(int dippedHeadlight) {
        this.dippedHeadlight = dippedHeadlight;
    }

    public void setElectricalWIPERFr(int electricalWIPERFr) {
        ElectricalWIPERFr = electricalWIPERFr;
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public void setFR_Window(int FR_Window) {
        this.FR_Window = FR_Window;
    }

    public void setFoglight(int foglight) {
        this.foglight = foglight;
    }

    public void setFrontLeft(int frontLeft) {
        this.frontLeft = frontLeft;
    }

    public void setFrontRight(int frontRight) {
        this.frontRight = frontRight;
    }

    public void setGears(int gears) {
        this.gears = gears;
    }

    public void setHazardWarningLamp(int hazardWarningLamp) {
        this.hazardWarningLamp = hazardWarningLamp;
    }

    public void setHighBeam(int highBeam) {
        this.highBeam = highBeam;
    }

    public void setIndicatorLeft(int indicatorLeft) {
        IndicatorLeft = indicatorLeft;
    }

    public void setIndicatorRight(int indicatorRight) {
        IndicatorRight = indicatorRight;
    }

    public void setLF_Window(int LF_Window) {
        this.LF_Window = LF_Window;
    }

    public void setLR_Window(int LR_Window) {
        this.LR_Window = LR_Window;
    }

    public void setMarkerLamp(int markerLamp) {
        this.markerLamp = markerLamp;
    }

    public void setParkBrake(int parkBrake) {
        this.parkBrake = parkBrake;
    }

    public void setRR_Window(int RR_Window) {
        this.RR_Window = RR_Window;
    }

    public void setRearLeft(int rearLeft) {
        this.rearLeft = rearLeft;
    }

    public void setRearRight(int rearRight) {
        this.rearRight = rearRight;
    }

    public void setSeatBelt(int seatBelt) {
        this.seatBelt = seatBelt;
    }

    public void setSunRoof(int sunRoof) {
        SunRoof = sunRoof;
    }

    public void setTroubleLamp(int troubleLamp) {
        this.troubleLamp = troubleLamp;
    }

    public void setZV(int ZV) {
        this.ZV = ZV;
    }
}

/*
 * Serializable record for one track entry. It holds start and end times and places, mileage,
 * speed, fuel and duration figures, a map link and several odd-named values, all as strings except
 * isDay. Every getter and setter reads or writes its matching public field directly, with no
 * parsing or checks, so numbers stay as the source text and an unset field is null. The fields are
 * declared in two groups, the second after the accessors; this split has no effect on behaviour.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class ActionTrackDataInfo   implements Serializable {

    /**
     * Fixes the version of the serialized form. Changing it makes data serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1861034262973L;

	/**
	 * startTime and endTime are separate from begin, end, startDate and the position fields.
	 * Setting one leaves the others unchanged.
	 */
	public String startTime;
	public String endTime;
    public String begin;
    public String end;

    /**
     * mileage, allMileage, StartMileage, EndMileage and MileageData are independent strings.
     * Nothing here derives one from another.
     */
    public String mileage;
    public String allMileage;
    /**
     * The only non-string field here. It reads 0 when never set.
     */
    public int isDay;
    public String MAPurl;
    public String AverageSpeed;
    public String maxspeed;

    /**
     * The fuel-related strings are independent. For example, setting StartFuel and EndFuel does
     * not fill in fuel or averageFuel.
     */
    public String FuelData;
    public String MileageData;
    public String StartFuel;
    public String EndFuel;
    public String BaseFuel;
    public String fuel;
    public String idc;
    /**
     * id is a String here. This class extends nothing, so it has no link to Base's int id.
     */
    public String id;
    public String startDate;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getAllMileage() {
        return allMileage;
    }

    public void setAllMileage(String allMileage) {
        this.allMileage = allMileage;
    }

    public int getIsDay() {
        return isDay;
    }

    public void setIsDay(int isDay) {
        this.isDay = isDay;
    }

    public String getMAPurl() {
        return MAPurl;
    }

    /**
     * The parameter is mAPurl, so the bare MAPurl here is the field. The other setters for
     * capitalised fields use the same pattern without this.
     */
    public void setMAPurl(String mAPurl) {
        MAPurl = mAPurl;
    }

    public String getAverageSpeed() {
        return AverageSpeed;
    }

    public void setAverageSpeed(String averageSpeed) {
        AverageSpeed = averageSpeed;
    }

    public String getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(String maxspeed) {
        this.maxspeed = maxspeed;
    }

    public String getFuelData() {
        return FuelData;
    }

    public void setFuelData(String fuelData) {
        FuelData = fuelData;
    }

    public String getMileageData() {
        return MileageData;
    }

    public void setMileageData(String mileageData) {
        MileageData = mileageData;
    }

    public String getStartFuel() {
        return StartFuel;
    }

    public void setStartFuel(String startFuel) {
        StartFuel = startFuel;
    }

    public String getEndFuel() {
        return EndFuel;
    }

    public void setEndFuel(String endFuel) {
        EndFuel = endFuel;
    }

    public String getBaseFuel() {
        return BaseFuel;
    }

    public void setBaseFuel(String baseFuel) {
        BaseFuel = baseFuel;
    }

    public String getFuel() {
        return fuel;
    }

    public void setFuel(String fuel) {
        this.fuel = fuel;
    }

    public String getIdc() {
        return idc;
    }

    public void setIdc(String idc) {
        this.idc = idc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getRunDuration() {
        return runDuration;
    }

    public void setRunDuration(String runDuration) {
        this.runDuration = runDuration;
    }

    public String getIdleDuration() {
        return idleDuration;
    }

    public void setIdleDuration(String idleDuration) {
        this.idleDuration = idleDuration;
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    public String getJia() {
        return jia;
    }

    public void setJia(String jia) {
        this.jia = jia;
    }

    public String getJian() {
        return jian;
    }

    public void setJian(String jian) {
        this.jian = jian;
    }

    public String getPilao() {
        return pilao;
    }

    public void setPilao(String pilao) {
        this.pilao = pilao;
    }

    public String getJiZhuan() {
        return jiZhuan;
    }

    public void setJiZhuan(String jiZhuan) {
        this.jiZhuan = jiZhuan;
    }

    public String getAverageFuel() {
        return averageFuel;
    }

    public void setAverageFuel(String averageFuel) {
        this.averageFuel = averageFuel;
    }

    public String getEndPosition() {
        return endPosition;
    }

    public void setEndPosition(String endPosition) {
        this.endPosition = endPosition;
    }

    public String getFen() {
        return fen;
    }

    public void setFen(String fen) {
        this.fen = fen;
    }

    public String getSavingFuel() {
        return SavingFuel;
    }

    public void setSavingFuel(String savingFuel) {
        SavingFuel = savingFuel;
    }

    public String getEndMileage() {
        return EndMileage;
    }

    public void setEndMileage(String endMileage) {
        EndMileage = endMileage;
    }

    public String getStartMileage() {
        return StartMileage;
    }

    public void setStartMileage(String startMileage) {
        StartMileage = startMileage;
    }

    /**
     * Second group of public fields, backing the accessors from getRunDuration onward. Java lets
     * methods refer to fields declared further down the class.
     */
    public String runDuration;
    public String idleDuration;
    public String startPosition;
    public String jia;
    public String jian;
    public String pilao;
    public String jiZhuan;
    public String averageFuel;
    public String endPosition;
    public String fen;
    /**
     * SavingFuel, EndMileage and StartMileage are capitalised, so their setters assign them
     * without this.
     */
    public String  SavingFuel;
    public String  EndMileage;
    public String  StartMileage;


}

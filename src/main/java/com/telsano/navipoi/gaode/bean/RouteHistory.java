/*
 * Stored route-history record holding the names of a start, an end and up to three midway
 * positions. Each position has latitude, longitude and district fields, alongside an md5 value and
 * a long time. Extending DataSupport lets LitePal persist it, and implementing Serializable lets
 * instances be serialized whole. It defines no equals or hashCode of its own, so any comparison
 * behaviour comes from its superclass.
 */
package com.telsano.navipoi.gaode.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 线路导航历史实体
 */
public class RouteHistory extends DataSupport implements Serializable {
	/**
	 * Kept fixed because changing it makes previously serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -288303833989395973L;
	/**
	 * Each of these constants is the matching field name spelled in lowercase.
	 */
	public static final String	START_POSITION		= "startposition";
	public static final String	END_POSITION		= "endposition";
	public static final String	MID_POSITION_ONE	= "midwaypositionone";
	public static final String	MID_POSITION_TWO	= "midwaypositiontwo";
	public static final String	MID_POSITION_THREE	= "midwaypositionthree";
	public static final String	MD5					= "md5";
	public static final String	TIME				= "time";
	/**
	 * startPosition opens the row label in the track list and endPosition closes it.
	 */
	private String				startPosition;
	private String				endPosition;
	/**
	 * TrackManagerActivity deletes a single route by passing this value to
	 * RouteHistoryDao.deleteByMd5.
	 */
	private String				md5;
	/**
	 * The three midway names are optional. The track list leaves out any that
	 * ResponseParser.isEmpty reports as empty.
	 */
	private String				midWayPositionOne;
	private String				midWayPositionTwo;
	private String				midWayPositionThree;
	/**
	 * Shown in the list through ResponseParser.formatTime.
	 */
	private long				time;
	/**
	 * Coordinates are primitive doubles, so a position that was never set reads as 0.0 rather than
	 * null.
	 */
	private double				pLatitudeS;
	private double				pLongitudeS;
	private double				pLatitudeE;
	private double				pLongitudeE;
	private double				pLatitudeOne;
	private double				pLongitudeOne;
	private double				pLatitudeTwo;
	private double				pLongitudeTwo;
	private double				pLatitudeThree;
	private double				pLongitudeThree;
	/**
	 * District strings may be null when unset. pDistrictE is sent as the "AddressDistrict" extra
	 * when a planned route opens NaviRouteActivity.
	 */
	private String				pDistrictS;
	private String				pDistrictE;
	private String				pDistrictOne;
	private String				pDistrictTwo;
	private String				pDistrictThree;

	/**
	 * Also sent as the "AddressName" extra when navigation for this route is opened.
	 */
	public String getEndPosition() {
		return endPosition;
	}

	public String getMd5() {
		return md5;
	}

	public String getMidWayPositionOne() {
		return midWayPositionOne;
	}

	public String getMidWayPositionThree() {
		return midWayPositionThree;
	}

	public String getMidWayPositionTwo() {
		return midWayPositionTwo;
	}

	public String getStartPosition() {
		return startPosition;
	}

	/**
	 * Passed to ResponseParser.formatTime for the row's time text.
	 */
	public long getTime() {
		return time;
	}

	public String getpDistrictE() {
		return pDistrictE;
	}

	public String getpDistrictOne() {
		return pDistrictOne;
	}

	public String getpDistrictS() {
		return pDistrictS;
	}

	public String getpDistrictThree() {
		return pDistrictThree;
	}

	public String getpDistrictTwo() {
		return pDistrictTwo;
	}

	public double getpLatitudeE() {
		return pLatitudeE;
	}

	public double getpLatitudeOne() {
		return pLatitudeOne;
	}

	public double getpLatitudeS() {
		return pLatitudeS;
	}

	public double getpLatitudeThree() {
		return pLatitudeThree;
	}

	public double getpLatitudeTwo() {
		return pLatitudeTwo;
	}

	public double getpLongitudeE() {
		return pLongitudeE;
	}

	public double getpLongitudeOne() {
		return pLongitudeOne;
	}

	public double getpLongitudeS() {
		return pLongitudeS;
	}

	public double getpLongitudeThree() {
		return pLongitudeThree;
	}

	public double getpLongitudeTwo() {
		return pLongitudeTwo;
	}

	public void setEndPosition(String endPosition) {
		this.endPosition = endPosition;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMidWayPositionOne(String midWayPositionOne) {
		this.midWayPositionOne = midWayPositionOne;
	}

	public void setMidWayPositionThree(String midWayPositionThree) {
		this.midWayPositionThree = midWayPositionThree;
	}

	public void setMidWayPositionTwo(String midWayPositionTwo) {
		this.midWayPositionTwo = midWayPositionTwo;
	}

	public void setStartPosition(String startPosition) {
		this.startPosition = startPosition;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setpDistrictE(String pDistrictE) {
		this.pDistrictE = pDistrictE;
	}

	public void setpDistrictOne(String pDistrictOne) {
		this.pDistrictOne = pDistrictOne;
	}

	public void setpDistrictS(String pDistrictS) {
		this.pDistrictS = pDistrictS;
	}

	public void setpDistrictThree(String pDistrictThree) {
		this.pDistrictThree = pDistrictThree;
	}

	public void setpDistrictTwo(String pDistrictTwo) {
		this.pDistrictTwo = pDistrictTwo;
	}

	public void setpLatitudeE(double pLatitudeE) {
		this.pLatitudeE = pLatitudeE;
	}

	public void setpLatitudeOne(double pLatitudeOne) {
		this.pLatitudeOne = pLatitudeOne;
	}

	public void setpLatitudeS(double pLatitudeS) {
		this.pLatitudeS = pLatitudeS;
	}

	public void setpLatitudeThree(double pLatitudeThree) {
		this.pLatitudeThree = pLatitudeThree;
	}

	public void setpLatitudeTwo(double pLatitudeTwo) {
		this.pLatitudeTwo = pLatitudeTwo;
	}

	public void setpLongitudeE(double pLongitudeE) {
		this.pLongitudeE = pLongitudeE;
	}

	public void setpLongitudeOne(double pLongitudeOne) {
		this.pLongitudeOne = pLongitudeOne;
	}

	public void setpLongitudeS(double pLongitudeS) {
		this.pLongitudeS = pLongitudeS;
	}

	public void setpLongitudeThree(double pLongitudeThree) {
		this.pLongitudeThree = pLongitudeThree;
	}

	public void setpLongitudeTwo(double pLongitudeTwo) {
		this.pLongitudeTwo = pLongitudeTwo;
	}

}

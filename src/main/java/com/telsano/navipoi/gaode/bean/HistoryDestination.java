/*
 * Stored destination record, persisted through LitePal's DataSupport, with a name, coordinates and
 * a district. equals and hashCode use only the name, latitude and longitude. Two entries that
 * differ only in district are therefore equal and hash alike, so one of them is dropped by
 * hash-based collections.
 */
package com.telsano.navipoi.gaode.bean;

import org.litepal.crud.DataSupport;

public class HistoryDestination extends DataSupport {
	// name
	private String	dName;
	private double	dLatitude;
	private double	dLongitude;
	private String	dDistrict;

	/**
	 * The zero branches let 0.0 and -0.0 match each other. A NaN coordinate falls through to !=
	 * and makes equals false for any object other than this same instance.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		HistoryDestination other = (HistoryDestination) obj;
		if (dName == null) {
			if (other.getdName() != null) return false;
		} else if (!dName.equals(other.getdName())) return false;
		if (dLatitude == 0) {
			if (other.getdLatitude() != 0) return false;
		} else if (dLatitude != other.getdLatitude()) return false;
		if (dLongitude == 0) {
			if (other.getdLongitude() != 0) return false;
		} else if (dLongitude != other.getdLongitude()) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result = dName == null ? 0 : dName.hashCode();
		// adding 0.0 maps -0.0 to 0.0, which equals treats as the same value
		long bits = Double.doubleToLongBits(dLatitude + 0.0);
		result = 31 * result + (int) (bits ^ (bits >>> 32));
		bits = Double.doubleToLongBits(dLongitude + 0.0);
		result = 31 * result + (int) (bits ^ (bits >>> 32));
		return result;
	}

	public String getdDistrict() {
		return dDistrict;
	}

	public double getdLatitude() {
		return dLatitude;
	}

	public double getdLongitude() {
		return dLongitude;
	}

	public String getdName() {
		return dName;
	}

	public void setdDistrict(String dDistrict) {
		this.dDistrict = dDistrict;
	}

	public void setdLatitude(double dLatitude) {
		this.dLatitude = dLatitude;
	}

	public void setdLongitude(double dLongitude) {
		this.dLongitude = dLongitude;
	}

	public void setdName(String dName) {
		this.dName = dName;
	}
}

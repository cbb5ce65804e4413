/*
 * Stored, serializable place record with a name, coordinates and a district, persisted through
 * LitePal's DataSupport. equals and hashCode use only the name, latitude and longitude, so the
 * district never affects equality. Both methods treat 0.0 and -0.0 as the same coordinate, keeping
 * equal objects on equal hash codes.
 */
package com.telsano.navipoi.gaode.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SavePosition extends DataSupport implements Serializable {
	/**
	 * Kept fixed because changing it makes previously serialized instances fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long	serialVersionUID	= -2012328512310330841L;
	// name
	private String				pName;
	private double				pLatitude;
	private double				pLongitude;
	private String				pDistrict;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		SavePosition other = (SavePosition) obj;
		if (pName == null) {
			if (other.getpName() != null) return false;
		} else if (!pName.equals(other.getpName())) return false;
		// A NaN latitude or longitude makes equals false against any other instance, because != is
		// true for NaN.
		if (pLatitude == 0) {
			if (other.getpLatitude() != 0) return false;
		} else if (pLatitude != other.getpLatitude()) return false;
		if (pLongitude == 0) {
			if (other.getpLongitude() != 0) return false;
		} else if (pLongitude != other.getpLongitude()) return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((pName == null) ? 0 : pName.hashCode());
		// A coordinate of -0.0 passes the == 0 test and is hashed as 0.0. So two positions that
		// differ only in the sign of zero, which equals accepts, get the same hash code.
		long temp = Double.doubleToLongBits(pLatitude == 0 ? 0.0 : pLatitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(pLongitude == 0 ? 0.0 : pLongitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	public String getpDistrict() {
		return pDistrict;
	}

	public double getpLatitude() {
		return pLatitude;
	}

	public double getpLongitude() {
		return pLongitude;
	}

	public String getpName() {
		return pName;
	}

	public void setpDistrict(String pDistrict) {
		this.pDistrict = pDistrict;
	}

	public void setpLatitude(double pLatitude) {
		this.pLatitude = pLatitude;
	}

	public void setpLongitude(double pLongitude) {
		this.pLongitude = pLongitude;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

}

/*
 * Stored search-history entry, persisted through LitePal's DataSupport, with a name, coordinates,
 * a city and an integer range. equals and hashCode use only hName and range. Two entries with the
 * same name and range are equal even if their coordinates or city differ.
 */
package com.telsano.navipoi.gaode.bean;

import org.litepal.crud.DataSupport;

public class NaviSearchHistory extends DataSupport {
	// name
	private String	hName;
	private double	mLatitude;
	private double	mLongitude;
	private String	hCity;
	private int		range;

	public NaviSearchHistory() {

	}

	/**
	 * Only the name is set and range stays 0. So new NaviSearchHistory("X") equals any other
	 * instance named "X" whose range is still 0.
	 */
	public NaviSearchHistory(String hName) {
		super();
		this.hName = hName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		NaviSearchHistory other = (NaviSearchHistory) obj;
		if (hName == null) {
			if (other.hName != null) return false;
		} else if (!hName.equals(other.hName)) return false;
		// A different range makes two same-named entries distinct, and hashCode mixes range in the
		// same way.
		if (range != other.range) return false;
		return true;
	}


	public int getRange() {
		return range;
	}

	public String gethCity() {
		return hCity;
	}

	public String gethName() {
		return hName;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((hName == null) ? 0 : hName.hashCode());
		result = prime * result + range;
		return result;
	}


	public void setRange(int range) {
		this.range = range;
	}

	public void sethCity(String hCity) {
		this.hCity = hCity;
	}

	public void sethName(String hName) {
		this.hName = hName;
	}

	public void setmLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	public void setmLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}
}

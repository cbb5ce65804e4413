/*
 * Ad image entry that LitePal can persist and Java can serialize. It holds FullName, BannerUrl and
 * detail strings behind plain accessors.
 */
package com.jalrario.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class BaseAdImageUrlInfo extends DataSupport  implements Serializable{
	
	/**
	 * Same number as in AdImageInfo. serialVersionUID is per class, so the two values do not
	 * clash.
	 */
	private static final long serialVersionUID = -7611128845543928322L;

	private  String FullName;
	
	private String BannerUrl;
	private String detail;

	public String getBannerUrl() {
		return BannerUrl;
	}

	public String getDetail() {
		return detail;
	}



	public String getFullName() {
		return FullName;
	}

	public void setBannerUrl(String bannerUrl) {
		BannerUrl = bannerUrl;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}



	public void setFullName(String fullName) {
		FullName = fullName;
	}

}

/*
 * One recall notice with a creation date, ID, content and title, all kept as strings;
 * RecallInfoReturnData holds a list of these. The fields start with a capital letter, so the
 * setters assign without this.
 */
package com.jalrario.data;

import java.io.Serializable;

public class RecallInfo implements Serializable {
	private String CreatedDate;
	private String ID;
	private String InfoContent;
	private String Title;

	public String getCreatedDate() {
		return CreatedDate;
	}

	public String getID() {
		return ID;
	}

	public String getInfoContent() {
		return InfoContent;
	}

	public String getTitle() {
		return Title;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setInfoContent(String infoContent) {
		InfoContent = infoContent;
	}

	public void setTitle(String title) {
		Title = title;
	}
}

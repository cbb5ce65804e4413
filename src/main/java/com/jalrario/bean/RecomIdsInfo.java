/*
 * Serializable flat record of seven public String fields, with a toString for logging.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class RecomIdsInfo implements Serializable{
	private static final long serialVersionUID = 777162595353575550L;
	public String IdsName;
	public String IdsNo;
	public String IDSID;
	public String IdsAddress;
	public String IdsAuthor;
	public String IdsAuthorTel;
	public String RescueTele;
	@Override
	public String toString() {
		return "RecomIdsInfo [IdsName=" + IdsName + ", IdsNo=" + IdsNo
				+ ", IDSID=" + IDSID + ", IdsAddress=" + IdsAddress
				+ ", IdsAuthor=" + IdsAuthor + ", IdsAuthorTel=" + IdsAuthorTel
				+ ", RescueTele=" + RescueTele + "]";
	}
	
	
}

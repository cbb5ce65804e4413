/*
 * Holds one service point's ID, name, address and phone, all passed at once to the only
 * constructor and kept in public, mutable fields.
 */
package com.jalrario.bean;

public class SupportContactIDS {
	public String IDSID;		//维修点ID
	public String IDSName;		//维修店名称
	public String IDSAddress;	//维修点地址
	public String serviceTele;	//维修点电话
	public SupportContactIDS(String IDSID,String IDSName,String IDSAddress,String serviceTele){
		this.IDSID=IDSID;
		this.IDSName=IDSName;
		this.IDSAddress=IDSAddress;
		this.serviceTele=serviceTele;
	}
}

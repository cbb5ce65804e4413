package com.jalrario.bean;

import java.util.List;

/**
 * 
 * @Description: 维修点信息
 * SupportContact
 */
public class SupportContact {
	/**
	 * No initializer, so this is null until filled. The count and time fields are Strings.
	 */
	public List<SupportContactIDS> mList;	//客服信息
	public String result;					//返回状态
	public String message;					//错误信息
	public String allRecords;				//数量
	public String currTime;					//时间
}

/*
 * Extends BaseInfo with a car model name and its maintenance text.
 */
package com.jalrario.bean;

public class MaintanceKnowledgeInfo extends BaseInfo {

	public String CarModelName;// 车型名称
	public String Maintainance;// 保养知识
}

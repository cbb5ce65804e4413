/*
 * LitePal entity and Serializable holder for a module's software record, with sim, day, sn_num,
 * end_date and control_is_stop, all as strings. ModelAppInfo carries one of these as its value,
 * and every field maps to a table column.
 */
package com.jalrario.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 模块的信息的软件信息表
 */
public class ModelApp extends DataSupport implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -7611128844543928322L;
	private String sim;
	private String day;
	private String sn_num;
	private String end_date;
	private String control_is_stop;

	public String getControl_is_stop() {
		return control_is_stop;
	}

	public String getDay() {
		return day;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getSim() {
		return sim;
	}

	public String getSn_num() {
		return sn_num;
	}

	public void setControl_is_stop(String control_is_stop) {
		this.control_is_stop = control_is_stop;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public void setSn_num(String sn_num) {
		this.sn_num = sn_num;
	}

}

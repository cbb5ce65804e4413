/*
 * Common base for response beans, holding result, msg, message, record count, server time and an
 * int id. LitePal's DataSupport supplies persistence, and Serializable allows Java serialization.
 * Subclasses add their payload, usually a value field or list.
 */
package com.jalrario.bean;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Base extends DataSupport implements Serializable {

	/**
	 * A constant text. It is unrelated to the value held in the id field.
	 */
	public static final String ID = "_id";
	protected int id;
	/**
	 * Unlike BaseInfo, result starts null here. msg and message are distinct fields with separate
	 * accessors.
	 */
	protected String result;
	protected String msg;
	protected String message;
	protected int allRecords;
	protected long currTime;

	public int getAllRecords() {
		return allRecords;
	}

	public void setAllRecords(int allRecords) {
		this.allRecords = allRecords;
	}

	public long getCurrTime() {
		return currTime;
	}

	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}



	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}



	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Both overloads return null here, so callers get null unless a subclass overrides them.
	 */
	public <T> List<T> getValues(Context context) {
		return null;
	}

	public <T> List<T> getValues() {
		return null;
	}
}

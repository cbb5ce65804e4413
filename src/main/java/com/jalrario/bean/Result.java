/*
 * Groups five public String fields with no methods; each is null until assigned.
 */
package com.jalrario.bean;

public class Result {
	public String  messages;
	public String  message;
	public String business;
	public String  flag;
	public String        success;
}

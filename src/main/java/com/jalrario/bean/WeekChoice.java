/*
 * Pairs a weekday label with a checked flag; both are given in the constructor and can be changed
 * later through setCheck and setWeek.
 */
package com.jalrario.bean;

/**
 * 星期选择bean
 * 
 */
public class WeekChoice
{

	public WeekChoice(String week, boolean isCheck)
	{
		super();
		this.week = week;
		this.isCheck = isCheck;
	}

	private String week;
	private boolean isCheck;

	public String getWeek()
	{
		return week;
	}

	public boolean isCheck()
	{
		return isCheck;
	}

	public void setCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}

	public void setWeek(String week)
	{
		this.week = week;
	}

}

/*
 * Puts a list of Version entries on top of Base, and the list stays null until setValue is called.
 */
package com.jalrario.bean;

import java.util.List;

/**
 * Version JSON类
 * 
 */
public class VersionData extends Base
{

	private List<Version> value;

	public List<Version> getValue()
	{
		return value;
	}

	public void setValue(List<Version> value)
	{
		this.value = value;
	}

}

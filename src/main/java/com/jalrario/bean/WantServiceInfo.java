/*
 * Pairs an ID string with a name, both public and also reachable through getters and setters.
 */
package com.jalrario.bean;

/**
 * 你可能想找
 *
 */
public class WantServiceInfo
{
	public String ID;
	public String name;
	public String getID()
	{
		return ID;
	}
	public String getName()
	{
		return name;
	}
	public void setID(String iD)
	{
		ID = iD;
	}
	public void setName(String name)
	{
		this.name = name;
	}


}

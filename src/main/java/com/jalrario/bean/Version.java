/*
 * Plain bean for one version entry: a download value, an instruction text and an update URL,
 * collected in a list by VersionData.
 */
package com.jalrario.bean;

/**
 * Version实体映射
 * 
 */
public class Version
{

	private String DownLoad;
	private String Instruction;
	private String updateUrl;

	public String getDownLoad()
	{
		return DownLoad;
	}

	public String getInstruction()
	{
		return Instruction;
	}

	public String getUpdateUrl()
	{
		return updateUrl;
	}

	public void setDownLoad(String downLoad)
	{
		// The field name starts with a capital letter, so it differs from the parameter and no
		// "this." is needed.
		DownLoad = downLoad;
	}

	public void setInstruction(String instruction)
	{
		Instruction = instruction;
	}

	public void setUpdateUrl(String updateUrl)
	{
		this.updateUrl = updateUrl;
	}

}

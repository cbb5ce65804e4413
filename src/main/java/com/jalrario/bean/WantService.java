/*
 * Adds to BaseInfo a public history list of WantServiceInfo entries, which starts out as an empty
 * list.
 */
package com.jalrario.bean;

import java.util.ArrayList;

public class WantService extends BaseInfo
{
	public ArrayList<WantServiceInfo> history=new ArrayList<WantServiceInfo>();
}

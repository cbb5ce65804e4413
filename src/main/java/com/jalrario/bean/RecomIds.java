/*
 * Adds a list of RecomIdsInfo entries to whatever BaseInfo holds.
 */
package com.jalrario.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐点的类
 *
 */
public class RecomIds extends BaseInfo implements Serializable{
	private static final long serialVersionUID = 7478472776529319655L;
	/**
	 * Starts empty rather than null, so it can be iterated at once unless it is replaced with
	 * null.
	 */
	public ArrayList<RecomIdsInfo> ids=new ArrayList<RecomIdsInfo>();
}

/*
 * Adds to BaseInfo a public list of CarsType entries, created empty so it starts non-null.
 */
package com.jalrario.bean;

import java.util.ArrayList;

/**
 * 车型提示bean
 */

public class GetCarsType extends BaseInfo {

	public ArrayList<CarsType> type = new ArrayList<CarsType>();


}

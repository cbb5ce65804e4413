/*
 * Holds one province for an indexed list: an id, a short name, a full name and a plate-prefix
 * code, all strings. The two-argument constructor leaves AllName and CarNO null, so callers using
 * it must not rely on those getters.
 */
package com.jalrario.bean;

import com.library.indexablelistview.IndexEntity;

/** 省 */
public class Province extends IndexEntity {
	
	private String Id;
	private String Name;
	// 车牌简拼
	private String CarNO;
	private String AllName;
	
	public Province(String id, String name) {
		super();
		Id = id;
		Name = name;
	}


	public Province(String id, String name, String allName,String carNO) {
		super();
		Id = id;
		Name = name;
		AllName = allName;
		CarNO = carNO;
	}


	public String getAllName() {
		return AllName;
	}


	public String getCarNO() {
		return CarNO;
	}


	public String getId() {
		return Id;
	}


	/**
	 * Overrides IndexEntity, so code holding an IndexEntity reads this Name field.
	 */
	@Override
	public String getName() {
		return Name;
	}


	public void setAllName(String allName) {
		AllName = allName;
	}


	public void setCarNO(String carNO) {
		CarNO = carNO;
	}


	public void setId(String id) {
		Id = id;
	}


	/**
	 * Writes the same Name field that getName reads, so a rename through IndexEntity and a read
	 * through IndexEntity stay in step.
	 */
	@Override
	public void setName(String name) {
		Name = name;
	}

}

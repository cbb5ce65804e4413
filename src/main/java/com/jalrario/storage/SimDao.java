/*
 * Reads, replaces and deletes LitePal-stored SIM records by their sn column, treating a null sn as
 * an empty string; save removes every row with the same sn before inserting, keeping one row per
 * sn.
 */
package com.jalrario.storage;

import com.jalrario.bean.Sim;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class SimDao {

	/**
	 * 根据sn获取SIM卡信息
	 * @param sn
	 * @return
	 */
	public List<Sim> findBySn(String sn) {
		if ( sn == null)
			 sn = "";
		List<Sim> listSim = DataSupport.where("sn = ?",sn).find(Sim.class);
		
		if ( listSim == null)
			listSim = new ArrayList<>();
		return listSim;
	}

	
	/**
	 * 保存Sim卡信息，先删除同sn号码，再插入新数据
	 * @param sim
	 */
	public void save(Sim sim) {
		if ( sim != null){
			deleteBySn(sim.getSN());
			sim.save();
		}
	}
	
	public void deleteBySn(String sn) {
		if ( sn == null)
			 sn = "";
		DataSupport.deleteAll(Sim.class, "sn = ?", sn);
		
	}

}

/*
 * Groups faults sharing one timestamp, fetching them from FaultInfoDao on first use and caching
 * the list.
 */
package com.jalrario.bean;

import android.content.Context;

import com.jalrario.storage.FaultInfoDao;

import java.util.List;

/**
 * 单一时间点的所有故障集合 
 *
 */
public class FaultGroup extends Base {
	
	private static final long serialVersionUID = -4264068092911194069L;
	
	private List<FaultInfo> infos = null;
	public int count;
	public long timestamp;
	
	public List<FaultInfo> getFaultInfos(Context context){
		// Later calls reuse the cached list even if timestamp changes; a null result from the DAO
		// is retried on the next call.
		if(infos == null){
			infos = FaultInfoDao.getInstance(context).listFaultsByTime(timestamp);
		}
		
		return infos;
	}
}

/*
 * Looks up refund messages stored through LitePal by idc, querying with an empty string when idc
 * is null and returning an empty list instead of null.
 */
package com.jalrario.storage;

import com.jalrario.bean.RefundMessage;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RefundDao {

	/**
	 * 根据idc获取退款信息
	 * @param idc
	 * @return
	 */
	public List<RefundMessage> findByIdc(String idc) {
		if ( idc == null)
			idc = "";
		List<RefundMessage> listRef = DataSupport.where("idc = ?",idc).find(RefundMessage.class);
		
		if ( listRef == null)
			listRef = new ArrayList<>();
		return listRef;
	}

}

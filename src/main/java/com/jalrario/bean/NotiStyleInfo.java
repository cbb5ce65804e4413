/*
 * Holds one key, remark and value string triple; the fixed serialVersionUID keeps serialized
 * instances readable while the class shape stays compatible.
 */
package com.jalrario.bean;

import java.io.Serializable;

public class NotiStyleInfo implements Serializable {

	private static final long serialVersionUID = -1861038383129262973L;
	public String key;
	// 推送消息窗口标识
	public String remark;
	// 推送消息窗标签类型
	public String value;

	@Override
	public String toString() {
		return "NotiStyleInfo [key=" + key + ", remark=" + remark + ", value="
				+ value + "]";
	}

}

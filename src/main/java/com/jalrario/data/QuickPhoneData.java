/*
 * Serializable wrapper that, unlike the BaseReturnData subclasses, has no base fields and holds
 * only a list of QuickPhone entries. The list is null until set.
 */
package com.jalrario.data;

import com.jalrario.bean.QuickPhone;

import java.io.Serializable;
import java.util.List;

/**
 * 描述： 快捷电话数据解析
 */
public class QuickPhoneData implements Serializable {

	private static final long serialVersionUID = -1861034212972L;
	private List<QuickPhone> quickTelePhone;

	public List<QuickPhone> getQuickTelePhone() {
		return quickTelePhone;
	}

	public void setQuickTelePhone(List<QuickPhone> quickTelePhone) {
		this.quickTelePhone = quickTelePhone;
	}

}

/*
 * Holds one refund notice and stores it through LitePal, since the class extends DataSupport.
 * Equality and hashing use the four text fields only, so the read flag can change without changing
 * an entry's identity in sets or maps.
 */
package com.jalrario.bean;

import org.litepal.crud.DataSupport;

public class RefundMessage extends DataSupport{
	private String ProductID;
	private String RefundDate;
	private String MSG;
	private String idc;

	/**
	 * Starts unread (0). It is left out of equals and hashCode on purpose, so marking an entry
	 * read keeps it equal to its unread copy.
	 */
	private int isRead = 0;//0未读 1已读

	public String getIdc() {
		return idc;
	}

	public int getIsRead() {
		return isRead;
	}

	public String getMSG() {
		return MSG;
	}
	public String getProductID() {
		return ProductID;
	}

	public String getRefundDate() {
		return RefundDate;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((MSG == null) ? 0 : MSG.hashCode());
		result = prime * result
				+ ((ProductID == null) ? 0 : ProductID.hashCode());
		result = prime * result
				+ ((RefundDate == null) ? 0 : RefundDate.hashCode());
		result = prime * result
				+ ((idc == null) ? 0 : idc.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RefundMessage other = (RefundMessage) obj;
		if (MSG == null) {
			if (other.MSG != null)
				return false;
		} else if (!MSG.equals(other.MSG))
			return false;
		if (ProductID == null) {
			if (other.ProductID != null)
				return false;
		} else if (!ProductID.equals(other.ProductID))
			return false;
		if (RefundDate == null) {
			if (other.RefundDate != null)
				return false;
		} else if (!RefundDate.equals(other.RefundDate))
			return false;
		if (idc == null) {
			if (other.idc != null)
				return false;
		} else if (!idc.equals(other.idc))
			return false;
		return true;
	}

	public void setIdc(String idc) {
		this.idc = idc;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}
	public void setProductID(String productID) {
		ProductID = productID;
	}
	public void setRefundDate(String refundDate) {
		RefundDate = refundDate;
	}

	@Override
	public String toString() {
		return String.format("ProductID=%s,RefundDate=%s,MSG=%s,idc=%s,isRead=%s",
				ProductID,RefundDate,MSG,idc,String.valueOf(isRead));
	}
	
	
}

/*
 * Returns a points balance together with its list of JFrecordsBean records as a BaseResult.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseResult;

import java.util.List;

public class GetJFRecordsResult extends BaseResult {

	private static final long serialVersionUID = -6282487489637363452L;
	/**
	 * The points balance is a whole int, unlike GetWkrecordsResult, whose total is a float.
	 */
	private int total; // 积分
	private List<JFrecordsBean> records;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<JFrecordsBean> getRecords() {
		return records;
	}
	public void setRecords(List<JFrecordsBean> records) {
		this.records = records;
	}
	@Override
	public String toString() {
		// The records print through each JFrecordsBean's toString, and a null list prints as null.
		return "GetJFRecordsResult [total=" + total + ", Records=" + records
				+ "]";
	}

	
	
}

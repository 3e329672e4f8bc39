/*
 * Returns a float total together with a list of WkrecordsBean records as a BaseResult.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseResult;

import java.util.List;

public class GetWkrecordsResult extends BaseResult {
	private static final long serialVersionUID = 7589400082926639674L;
	private float total;
	private List<WkrecordsBean> records;
	public void setTotal(float total) {
		this.total = total;
	}
	public List<WkrecordsBean> getRecords() {
		return records;
	}
	public void setRecords(List<WkrecordsBean> records) {
		this.records = records;
	}
	
	public float getTotal() {
		return total;
	}
	/**
	 * This overload takes an int, which Java widens to float: setTotal(3) stores 3.0 and toString
	 * shows total=3.0. Ints above 16777216 can lose precision, so 16777217 is stored as
	 * 16777216.0.
	 */
	public void setTotal(int total) {
		this.total = total;
	}
	
	
	@Override
	public String toString() {
		return "GetWkrecordsResult [total=" + total + ", Records=" + records
				+ "]";
	}
	
	
}

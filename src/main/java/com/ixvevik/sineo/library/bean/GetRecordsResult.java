package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseResult;
import java.util.List;

public class GetRecordsResult extends BaseResult {

	private static final long serialVersionUID = 7077695251605571898L;
	private float total;
	private List<RecordsBean> records;

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public List<RecordsBean> getRecords() {
		return records;
	}

	public void setRecords(List<RecordsBean> records) {
		this.records = records;
	}

	@Override
	public String toString() {
		return "GetRecordsResult{total=" + total + ", records=" + records + '}';
	}
}

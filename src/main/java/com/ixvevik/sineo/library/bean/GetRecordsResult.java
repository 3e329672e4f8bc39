/*
 * Result that adds a list of RecordsBean entries to BaseResult's status fields.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseResult;
import java.util.List;

public class GetRecordsResult extends BaseResult {

	private static final long serialVersionUID = 7077695251605571898L;
	/**
	 * Null until set. The setter stores the given list without copying it.
	 */
	private List<RecordsBean> records;

	public List<RecordsBean> getRecords() {
		return records;
	}

	public void setRecords(List<RecordsBean> records) {
		this.records = records;
	}

	@Override
	public String toString() {
		// Prints only the records, not the inherited code, msg or errCode.
		return "GetRecordsResult{records=" + records + '}';
	}
}

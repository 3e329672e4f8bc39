/*
 * One record with a time string, a float amount and an int type code, each reached through plain
 * accessors.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

public class RecordsBean extends BaseBean {

	private static final long serialVersionUID = 6752746846692644271L;
	private String time;
	/**
	 * A float, so decimal amounts such as 0.1 are not held exactly.
	 */
	private float amount;
	private int type; // 1 收入 2 支出 3 充值 4 提现 5 冻结 6 解冻

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "RecordsBean{time=" + time + ", amount=" + amount + ", type=" + type + '}';
	}
}

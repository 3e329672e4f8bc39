package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseRequest;

/**
 * Recharge request: user id, amount as an int, pay method and type string. Ints start at 0 and
 * strings at null.
 */
public class RechargeRequest extends BaseRequest {

	private static final long serialVersionUID = 779208544469888257L;
	private String uid;
	private int amount; // 分
	/**
	 * Primitive int, 0 until set.
	 */
	private int pay_method;
	private String type; // RECHARGE

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getPay_method() {
		return pay_method;
	}

	public void setPay_method(int pay_method) {
		this.pay_method = pay_method;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "RechargeRequest{uid=" + uid + ", amount=" + amount + ", pay_method=" + pay_method + ", type=" + type + '}';
	}
}

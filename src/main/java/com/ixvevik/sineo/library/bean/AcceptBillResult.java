/*
 * Holds the outcome of accepting a bill for an order as a BaseResult: the order and user ids, an
 * accept flag, the amount split across deposit, account, coupon, wkcoin and third-party payments,
 * the coupon ids used, a plan id and a type string. Every field is reached only through its plain
 * getter and setter, so the object holds values and carries no logic or checks.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseResult;

import java.util.List;

public class AcceptBillResult extends BaseResult {
	private String orderid;
	private String uid;
	/**
	 * accept is a plain int with no range check, so any value a caller sets is kept as is.
	 */
	private int accept;
	/**
	 * The five payment parts are whole ints here, while OrderCalcRequest and OrderCalcResult hold
	 * the same parts as Strings, so values moved between them need converting.
	 */
	private int deposit_pay;
	private int account_pay;
	private int coupon_pay;
	private int wkcoin_pay;
	private int third_pay;
	private String type;
	private List<String> coupons;
	private String plan_id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getAccept() {
		return accept;
	}

	public void setAccept(int accept) {
		this.accept = accept;
	}

	public int getDeposit_pay() {
		return deposit_pay;
	}

	public void setDeposit_pay(int deposit_pay) {
		this.deposit_pay = deposit_pay;
	}

	public int getAccount_pay() {
		return account_pay;
	}

	public void setAccount_pay(int account_pay) {
		this.account_pay = account_pay;
	}

	public int getCoupon_pay() {
		return coupon_pay;
	}

	public void setCoupon_pay(int coupon_pay) {
		this.coupon_pay = coupon_pay;
	}

	public int getWkcoin_pay() {
		return wkcoin_pay;
	}

	public void setWkcoin_pay(int wkcoin_pay) {
		this.wkcoin_pay = wkcoin_pay;
	}

	public int getThird_pay() {
		return third_pay;
	}

	public void setThird_pay(int third_pay) {
		this.third_pay = third_pay;
	}

	public List<String> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<String> coupons) {
		this.coupons = coupons;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

	@Override
	public String toString() {
		// The text is labelled AcceptBillEntity and lists every field from orderid to plan_id;
		// type is not part of it.
		return "AcceptBillEntity{" +
				"orderid='" + orderid + '\'' +
				", uid='" + uid + '\'' +
				", accept=" + accept +
				", deposit_pay=" + deposit_pay +
				", account_pay=" + account_pay +
				", coupon_pay=" + coupon_pay +
				", wkcoin_pay=" + wkcoin_pay +
				", third_pay=" + third_pay +
				", coupons=" + coupons +
				", plan_id='" + plan_id + '\'' +
				'}';
	}
}

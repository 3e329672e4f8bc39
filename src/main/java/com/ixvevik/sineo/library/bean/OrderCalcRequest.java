/*
 * Carries the inputs for calculating an order's payment: order and user ids, a fee type, the
 * amounts to be paid from deposit, account, wkcoin, coupon and third-party sources, the chosen
 * coupon ids, and a flag for automatic calculation. The amounts travel as Strings, so whoever
 * fills the request formats them and whoever reads it must parse them. The class is a plain
 * BaseRequest holder with no validation.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseRequest;

import java.util.List;

public class OrderCalcRequest extends BaseRequest {

	private String orderid;
	private String uid;
	/**
	 * The id_type setter does not check the value against the two listed types, so any string is
	 * kept.
	 */
	private String id_type;// 费用类型[1免责，2长途]
	private String deposit_pay;// 从保证金
	private String account_pay;// 从账号
	private String wkcoin_pay;// 从名人币
	/**
	 * Only 0 and 1 are described, and the setter does no check, so any other int is stored as
	 * given.
	 */
	private int auto_calc; // 0： 非自动， 1：自动计算费用
	private String coupon_pay;
	private String third_pay;
	/**
	 * Coupon ids are held as strings, and a null list and an empty list are both kept exactly as
	 * set.
	 */
	private List<String> coupons;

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

	public String getId_type() {
		return id_type;
	}

	public void setId_type(String id_type) {
		this.id_type = id_type;
	}

	public String getDeposit_pay() {
		return deposit_pay;
	}

	public void setDeposit_pay(String deposit_pay) {
		this.deposit_pay = deposit_pay;
	}

	public String getAccount_pay() {
		return account_pay;
	}

	public void setAccount_pay(String account_pay) {
		this.account_pay = account_pay;
	}

	public String getWkcoin_pay() {
		return wkcoin_pay;
	}

	public void setWkcoin_pay(String wkcoin_pay) {
		this.wkcoin_pay = wkcoin_pay;
	}

	public String getCoupon_pay() {
		return coupon_pay;
	}

	public void setCoupon_pay(String coupon_pay) {
		this.coupon_pay = coupon_pay;
	}

	public String getThird_pay() {
		return third_pay;
	}

	public void setThird_pay(String third_pay) {
		this.third_pay = third_pay;
	}

	public List<String> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<String> coupons) {
		this.coupons = coupons;
	}

	public int getAuto_calc() {
		return auto_calc;
	}

	public void setAuto_calc(int auto_calc) {
		this.auto_calc = auto_calc;
	}

	@Override
	public String toString() {
		// The text is labelled OrderCalcEntity and puts auto_calc last, after coupons.
		return "OrderCalcEntity{" +
				"orderid='" + orderid + '\'' +
				", uid='" + uid + '\'' +
				", id_type='" + id_type + '\'' +
				", deposit_pay='" + deposit_pay + '\'' +
				", account_pay='" + account_pay + '\'' +
				", wkcoin_pay='" + wkcoin_pay + '\'' +
				", coupon_pay='" + coupon_pay + '\'' +
				", third_pay='" + third_pay + '\'' +
				", coupons=" + coupons +
				", auto_calc=" + auto_calc +
				'}';
	}
}

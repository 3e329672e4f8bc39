/*
 * Describes a calculated payment plan for an order. For deposit, account, wkcoin and third-party
 * sources it pairs a pay amount with an avai_pay amount. It also holds a coupon amount, a more_pay
 * amount, three coupon lists, a plan id, amounts for other accounts and a list of per-method
 * availability. Every value is a String or list filled by setters, and the class does no parsing,
 * validation or arithmetic, so any comparison between paired amounts falls to callers.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Each pay and avai_pay pair is two independent fields, and nothing here keeps a pay value within
 * its available counterpart.
 */
public class OrderCalcResult extends BaseResult {
	private String deposit_pay;
	private String deposit_avai_pay;
	private String account_pay;
	private String account_avai_pay;
	private String wkcoin_pay;
	private String wkcoin_avai_pay;
	/**
	 * coupon_pay has no avai_pay counterpart, because the available coupons are listed in
	 * avai_coupons instead.
	 */
	private String coupon_pay;
	private String third_pay;
	private String third_avai_pay;
	/**
	 * more_pay is a String like the other amounts, so an empty or non-numeric value passes through
	 * unchanged.
	 */
	private String more_pay;
	/**
	 * coupons and checked hold ids as Strings, while avai_coupons holds full CouponBean objects,
	 * and the class does not link the three lists to each other.
	 */
	private List<String> coupons;
	private List<CouponBean> avai_coupons;
	private List<String> checked;
	private String plan_id;
	private String other_account_pay;// 其它可用的租车账户余额
	private String other_wkcoin_pay;// 其它可用名人币
	private String other_account_avai_pay;// 其它账号可用余额
	private String other_wkcoin_avai_pay;// 其它账号可用名人币
	/**
	 * The field is declared as ArrayList rather than List, so setPay_method_avai accepts only an
	 * ArrayList or a subclass, and a plain List must be copied into one first.
	 */
	private ArrayList<PayMethodAvaiBean> pay_method_avai; // 支付方式可用情况

	@Override
	public String toString() {
		// Prints all nineteen fields in declaration order, and the lists print through their
		// elements' toString.
		return "OrderCalcResult{" +
				"deposit_pay='" + deposit_pay + '\'' +
				", deposit_avai_pay='" + deposit_avai_pay + '\'' +
				", account_pay='" + account_pay + '\'' +
				", account_avai_pay='" + account_avai_pay + '\'' +
				", wkcoin_pay='" + wkcoin_pay + '\'' +
				", wkcoin_avai_pay='" + wkcoin_avai_pay + '\'' +
				", coupon_pay='" + coupon_pay + '\'' +
				", third_pay='" + third_pay + '\'' +
				", third_avai_pay='" + third_avai_pay + '\'' +
				", more_pay='" + more_pay + '\'' +
				", coupons=" + coupons +
				", avai_coupons=" + avai_coupons +
				", checked=" + checked +
				", plan_id='" + plan_id + '\'' +
				", other_account_pay='" + other_account_pay + '\'' +
				", other_wkcoin_pay='" + other_wkcoin_pay + '\'' +
				", other_account_avai_pay='" + other_account_avai_pay + '\'' +
				", other_wkcoin_avai_pay='" + other_wkcoin_avai_pay + '\'' +
				", pay_method_avai=" + pay_method_avai +
				'}';
	}

	/**
	 * Returns the stored list itself, so changes made through it affect this result.
	 */
	public ArrayList<PayMethodAvaiBean> getPay_method_avai() {
		return pay_method_avai;
	}

	public void setPay_method_avai(ArrayList<PayMethodAvaiBean> pay_method_avai) {
		this.pay_method_avai = pay_method_avai;
	}

	public String getOther_account_pay() {
		return other_account_pay;
	}

	public void setOther_account_pay(String other_account_pay) {
		this.other_account_pay = other_account_pay;
	}

	public String getOther_wkcoin_pay() {
		return other_wkcoin_pay;
	}

	public void setOther_wkcoin_pay(String other_wkcoin_pay) {
		this.other_wkcoin_pay = other_wkcoin_pay;
	}

	public String getOther_account_avai_pay() {
		return other_account_avai_pay;
	}

	public void setOther_account_avai_pay(String other_account_avai_pay) {
		this.other_account_avai_pay = other_account_avai_pay;
	}

	public String getOther_wkcoin_avai_pay() {
		return other_wkcoin_avai_pay;
	}

	public void setOther_wkcoin_avai_pay(String other_wkcoin_avai_pay) {
		this.other_wkcoin_avai_pay = other_wkcoin_avai_pay;
	}

	public String getDeposit_pay() {
		return deposit_pay;
	}

	public void setDeposit_pay(String deposit_pay) {
		this.deposit_pay = deposit_pay;
	}

	public String getDeposit_avai_pay() {
		return deposit_avai_pay;
	}

	public void setDeposit_avai_pay(String deposit_avai_pay) {
		this.deposit_avai_pay = deposit_avai_pay;
	}

	public String getAccount_pay() {
		return account_pay;
	}

	public void setAccount_pay(String account_pay) {
		this.account_pay = account_pay;
	}

	public String getAccount_avai_pay() {
		return account_avai_pay;
	}

	public void setAccount_avai_pay(String account_avai_pay) {
		this.account_avai_pay = account_avai_pay;
	}

	public String getWkcoin_pay() {
		return wkcoin_pay;
	}

	public void setWkcoin_pay(String wkcoin_pay) {
		this.wkcoin_pay = wkcoin_pay;
	}

	public String getWkcoin_avai_pay() {
		return wkcoin_avai_pay;
	}

	public void setWkcoin_avai_pay(String wkcoin_avai_pay) {
		this.wkcoin_avai_pay = wkcoin_avai_pay;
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

	public String getThird_avai_pay() {
		return third_avai_pay;
	}

	public void setThird_avai_pay(String third_avai_pay) {
		this.third_avai_pay = third_avai_pay;
	}

	public String getMore_pay() {
		return more_pay;
	}

	public void setMore_pay(String more_pay) {
		this.more_pay = more_pay;
	}

	public List<String> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<String> coupons) {
		this.coupons = coupons;
	}

	public List<CouponBean> getAvai_coupons() {
		return avai_coupons;
	}

	public void setAvai_coupons(List<CouponBean> avai_coupons) {
		this.avai_coupons = avai_coupons;
	}

	public List<String> getChecked() {
		return checked;
	}

	public void setChecked(List<String> checked) {
		this.checked = checked;
	}

	public String getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(String plan_id) {
		this.plan_id = plan_id;
	}

}

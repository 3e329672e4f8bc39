/*
 * Breaks down the charges of a rental into whole-number fields (rent, service and handling fees,
 * overdue rent and insurance, optional, delivery, return, night and cross-city services, excess
 * mileage, fuel, other charges, penalty, a granted discount and a total) plus the selected
 * activity. Every field is set and read through plain accessors, and the bean performs no
 * arithmetic.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

public class CostDetailBean extends BaseBean {
    /**
     * All amounts are ints, so fractional values cannot be held, and any unit scaling is left to
     * the code that fills the bean.
     */
    private int rent; // 租金
    private int insurance; // 服务费
    private int poundage;// 手续费
    private int overtimeRent;// 逾期租金
    private int overtimeInsurance;// 逾期保险
    private int optionalService;// 可选服务
    private int sendService;// 送车上门
    private int returnService;// 还车上门
    private int nightService;// 夜间服务
    private int miles;// 超公里数
    private int fuel;// 燃油费
    private int other;// 其他费用
    private int penalty;// 结算罚金
    /**
     * discount is a separate field, and nothing here subtracts it from total.
     */
    private int discount;//赠送额度
    /**
     * total is whatever the caller sets, because this class never sums the other fields. Changing
     * one charge leaves total unchanged until it is set again: setRent(100) after setTotal(300)
     * still leaves getTotal() at 300.
     */
    private int total;// 费用总计
    /**
     * This field is named in snake_case, unlike the others, so its accessors are
     * getCrosscity_service_amount and setCrosscity_service_amount.
     */
    private int crosscity_service_amount; // 异地服务费
    /**
     * Holds the chosen activity and stays null until setSelectId is called.
     */
    private ActivityIdBean selectId;

    public int getCrosscity_service_amount() {
        return crosscity_service_amount;
    }

    public void setCrosscity_service_amount(int crosscity_service_amount) {
        this.crosscity_service_amount = crosscity_service_amount;
    }

    public int getRent() {
        return rent;
    }

    public void setRent(int rent) {
        this.rent = rent;
    }

    public int getInsurance() {
        return insurance;
    }

    public void setInsurance(int insurance) {
        this.insurance = insurance;
    }

    public int getPoundage() {
        return poundage;
    }

    public void setPoundage(int poundage) {
        this.poundage = poundage;
    }

    public int getOvertimeRent() {
        return overtimeRent;
    }

    public void setOvertimeRent(int overtimeRent) {
        this.overtimeRent = overtimeRent;
    }

    public int getOvertimeInsurance() {
        return overtimeInsurance;
    }

    public void setOvertimeInsurance(int overtimeInsurance) {
        this.overtimeInsurance = overtimeInsurance;
    }

    public int getOptionalService() {
        return optionalService;
    }

    public void setOptionalService(int optionalService) {
        this.optionalService = optionalService;
    }

    public int getSendService() {
        return sendService;
    }

    public void setSendService(int sendService) {
        this.sendService = sendService;
    }

    public int getReturnService() {
        return returnService;
    }

    public void setReturnService(int returnService) {
        this.returnService = returnService;
    }

    public int getNightService() {
        return nightService;
    }

    public void setNightService(int nightService) {
        this.nightService = nightService;
    }

    public int getMiles() {
        return miles;
    }

    public void setMiles(int miles) {
        this.miles = miles;
    }

    public int getFuel() {
        return fuel;
    }

    public void setFuel(int fuel) {
        this.fuel = fuel;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getPenalty() {
        return penalty;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ActivityIdBean getSelectId() {
        return selectId;
    }

    public void setSelectId(ActivityIdBean selectId) {
        this.selectId = selectId;
    }
}

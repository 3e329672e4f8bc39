/*
 * Carries the amounts due for a single rental: seven float figures for the car and illegal
 * deposits, three insurance charges and the send and return services, plus three int *_forced
 * flags for the insurance and hourly charges. Getters and setters only store and return values,
 * and no total is computed here.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

/**
 * 车辆负责的实体 (一次租车，应付的总额度)
 */
public class PaysBean extends BaseBean {

    /**
     * Each amount defaults to 0.0f, so an amount that was never set cannot be told apart from a
     * real zero. Summing the amounts into a total is left to the caller.
     */
    private float car_deposit;
    private float illegal_deposit;
    private float basic_insurance;
    private float additional_insurance;
    private float hour_insurance;
    private float send_service;
    private float return_service;
    //是否强制购买基础保险
    private int  basic_insurance_forced;
    //是否強製購買追加保險
    private int  additional_insurance_forced;
    //是否强制按小时计费
    private int  hour_insurance_forced;

    public float getCar_deposit() {
        return car_deposit;
    }

    public void setCar_deposit(float car_deposit) {
        this.car_deposit = car_deposit;
    }

    public float getIllegal_deposit() {
        return illegal_deposit;
    }

    public void setIllegal_deposit(float illegal_deposit) {
        this.illegal_deposit = illegal_deposit;
    }

    public float getBasic_insurance() {
        return basic_insurance;
    }

    public void setBasic_insurance(float basic_insurance) {
        this.basic_insurance = basic_insurance;
    }

    public float getAdditional_insurance() {
        return additional_insurance;
    }

    public void setAdditional_insurance(float additional_insurance) {
        this.additional_insurance = additional_insurance;
    }

    public float getHour_insurance() {
        return hour_insurance;
    }

    public void setHour_insurance(float hour_insurance) {
        this.hour_insurance = hour_insurance;
    }

    public float getSend_service() {
        return send_service;
    }

    public void setSend_service(float send_service) {
        this.send_service = send_service;
    }

    public float getReturn_service() {
        return return_service;
    }

    public void setReturn_service(float return_service) {
        this.return_service = return_service;
    }

    /**
     * The three *_forced values are plain ints that start at 0. This class treats no value
     * specially, so any mapping from a number to compulsory or optional lies with the code that
     * reads them.
     */
    public int getBasic_insurance_forced() {
        return basic_insurance_forced;
    }

    public void setBasic_insurance_forced(int basic_insurance_forced) {
        this.basic_insurance_forced = basic_insurance_forced;
    }

    public int getAdditional_insurance_forced() {
        return additional_insurance_forced;
    }

    public void setAdditional_insurance_forced(int additional_insurance_forced) {
        this.additional_insurance_forced = additional_insurance_forced;
    }

    public int getHour_insurance_forced() {
        return hour_insurance_forced;
    }

    public void setHour_insurance_forced(int hour_insurance_forced) {
        this.hour_insurance_forced = hour_insurance_forced;
    }
}

/*
 * Holds one order as a plain data object: identifiers, a site id with its LocationBean and address
 * plus their return_ counterparts, time strings, a numeric status with a separate status name, a
 * payment type and several int switches. Every setter stores its argument unchanged and every
 * getter returns the stored value, so nothing here validates, converts or derives one field from
 * another. The constants name the status codes 0 to 7 and 10, and a set of Chinese labels whose
 * name suffixes match those codes. status and status_name are set independently, so whoever fills
 * the bean must keep them consistent.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

/**
 * 我的订单结果实体
 */
public class OrdersBean extends BaseBean {

    /**
     * Codes run 0 to 7 and then jump to 10, with no constants for 8 or 9, so a range test such as
     * status >= ORDER_STATUS_7 also admits 10 and any unnamed value in between.
     */
    public static final int ORDER_STATUS_0 = 0;
    public static final int ORDER_STATUS_1 = 1;
    public static final int ORDER_STATUS_2 = 2;
    public static final int ORDER_STATUS_3 = 3;
    public static final int ORDER_STATUS_4 = 4;
    public static final int ORDER_STATUS_5 = 5;
    public static final int ORDER_STATUS_6 = 6;
    public static final int ORDER_STATUS_7 = 7;
    public static final int ORDER_STATUS_10 = 10;

    /**
     * The labels read, in order: submitted, accepted, cancelled, car deposit paid, violation
     * deposit paid, car in use, settlement requested, settlement confirmed, completed. No method
     * here maps a status code to one of them, and getStatus_name returns whatever was set rather
     * than looking one up.
     */
    public static final String ORDER_STATUS__STR_0 = "已提交";
    public static final String ORDER_STATUS__STR_1 = "已接受";
    public static final String ORDER_STATUS__STR_2 = "已取消";
    public static final String ORDER_STATUS__STR_3 = "已支付车辆押金";
    public static final String ORDER_STATUS__STR_4 = "已支付违章押金";
    public static final String ORDER_STATUS__STR_5 = "用车中";
    public static final String ORDER_STATUS__STR_6 = "已申请结算";
    public static final String ORDER_STATUS__STR_7 = "已确认结算";
    public static final String ORDER_STATUS__STR_10 = "已完成";

    private String orderid;
    private String carid;
    private String number;
    private int remote;
    private String type;
    private String pic;
    private String siteid;
    /**
     * location and return_location are separate LocationBean references that start null. Getters
     * hand back the same object that was set, so changing it through either reference changes this
     * bean.
     */
    private LocationBean location;
    private String address;
    private String return_site;
    private LocationBean return_location;
    private String return_address;
    /**
     * Times are kept as strings exactly as set and are never parsed here, so ordering or comparing
     * them needs the caller to parse them first.
     */
    private String start_time;
    private String end_time;
    private String ownerid;
    private String renterid;
    /**
     * Holds one of the ORDER_STATUS_ codes. setStatus accepts any int, including codes that have
     * no constant, and a status never set reads 0, the same as ORDER_STATUS_0.
     */
    private int status;
    private String status_name;
    private String channel;
    private String submit_time;
    private int markid;
    private String payment_type;
    /**
     * The four *_enabled switches are ints, not booleans. This class gives no value a meaning, and
     * an unset switch reads 0, indistinguishable from an explicit 0.
     */
    private int renew_enabled;
    private int advance_return_enabled;
    private int deposit_car_enabled;
    private int deposit_illegal_enabled;

    public int getRenew_enabled() {
        return renew_enabled;
    }

    public void setRenew_enabled(int renew_enabled) {
        this.renew_enabled = renew_enabled;
    }

    public int getAdvance_return_enabled() {
        return advance_return_enabled;
    }

    public void setAdvance_return_enabled(int advance_return_enabled) {
        this.advance_return_enabled = advance_return_enabled;
    }

    public int getDeposit_car_enabled() {
        return deposit_car_enabled;
    }

    public void setDeposit_car_enabled(int deposit_car_enabled) {
        this.deposit_car_enabled = deposit_car_enabled;
    }

    public int getDeposit_illegal_enabled() {
        return deposit_illegal_enabled;
    }

    public void setDeposit_illegal_enabled(int deposit_illegal_enabled) {
        this.deposit_illegal_enabled = deposit_illegal_enabled;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getRemote() {
        return remote;
    }

    public void setRemote(int remote) {
        this.remote = remote;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReturn_site() {
        return return_site;
    }

    public void setReturn_site(String return_site) {
        this.return_site = return_site;
    }

    public LocationBean getReturn_location() {
        return return_location;
    }

    public void setReturn_location(LocationBean return_location) {
        this.return_location = return_location;
    }

    public String getReturn_address() {
        return return_address;
    }

    public void setReturn_address(String return_address) {
        this.return_address = return_address;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getRenterid() {
        return renterid;
    }

    public void setRenterid(String renterid) {
        this.renterid = renterid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    public int getMarkid() {
        return markid;
    }

    public void setMarkid(int markid) {
        this.markid = markid;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field and wraps string fields in single quotes. For a
        // bean with only orderid set to "A1", the output begins orderid='A1', carid='null',
        // remote=0, because a null String concatenates as the text null and ints default to 0.
        // Nested LocationBean values print through their own toString.
        return "OrdersBean{" +
                "orderid='" + orderid + '\'' +
                ", carid='" + carid + '\'' +
                ", number='" + number + '\'' +
                ", remote=" + remote +
                ", type='" + type + '\'' +
                ", pic='" + pic + '\'' +
                ", siteid='" + siteid + '\'' +
                ", location=" + location +
                ", address='" + address + '\'' +
                ", return_site='" + return_site + '\'' +
                ", return_location=" + return_location +
                ", return_address='" + return_address + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", ownerid='" + ownerid + '\'' +
                ", renterid='" + renterid + '\'' +
                ", status=" + status +
                ", status_name='" + status_name + '\'' +
                ", channel='" + channel + '\'' +
                ", submit_time='" + submit_time + '\'' +
                ", markid=" + markid +
                ", payment_type='" + payment_type + '\'' +
                ", renew_enabled=" + renew_enabled +
                ", advance_return_enabled=" + advance_return_enabled +
                ", deposit_car_enabled=" + deposit_car_enabled +
                ", deposit_illegal_enabled=" + deposit_illegal_enabled +
                '}';
    }
}

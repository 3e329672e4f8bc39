/*
 * Groups eleven UserPicBean picture slots for a user: bank_card, car_front, car_back,
 * qulification, drive_front, drive_back, id_card and four cert_more_ slots. It implements
 * Serializable directly instead of extending BaseBean, and every accessor is a plain store or
 * return.
 */
package com.ixvevik.sineo.library.bean;

import java.io.Serializable;

/**
 * Every slot starts null and getters return the stored reference, so callers must null-check each
 * picture before use.
 */
public class UserPics implements Serializable {
    private UserPicBean bank_card;
    private UserPicBean car_front;
    private UserPicBean car_back;
    private UserPicBean qulification;
    private UserPicBean drive_front;
    private UserPicBean drive_back;
    private UserPicBean id_card;
    /**
     * The extra certificates are four fixed fields, not a list. Supporting a fifth means adding a
     * field, its getter and setter, and a new entry in toString.
     */
    private UserPicBean cert_more_1;
    private UserPicBean cert_more_2;
    private UserPicBean cert_more_3;
    private UserPicBean cert_more_4;

    public UserPicBean getBank_card() {
        return bank_card;
    }

    public void setBank_card(UserPicBean bank_card) {
        this.bank_card = bank_card;
    }

    public UserPicBean getCar_front() {
        return car_front;
    }

    public void setCar_front(UserPicBean car_front) {
        this.car_front = car_front;
    }

    public UserPicBean getCar_back() {
        return car_back;
    }

    public void setCar_back(UserPicBean car_back) {
        this.car_back = car_back;
    }

    public UserPicBean getQulification() {
        return qulification;
    }

    public void setQulification(UserPicBean qulification) {
        this.qulification = qulification;
    }

    public UserPicBean getDrive_front() {
        return drive_front;
    }

    public void setDrive_front(UserPicBean drive_front) {
        this.drive_front = drive_front;
    }

    public UserPicBean getDrive_back() {
        return drive_back;
    }

    public void setDrive_back(UserPicBean drive_back) {
        this.drive_back = drive_back;
    }

    public UserPicBean getId_card() {
        return id_card;
    }

    public void setId_card(UserPicBean id_card) {
        this.id_card = id_card;
    }

    public UserPicBean getCert_more_1() {
        return cert_more_1;
    }

    public void setCert_more_1(UserPicBean cert_more_1) {
        this.cert_more_1 = cert_more_1;
    }

    public UserPicBean getCert_more_2() {
        return cert_more_2;
    }

    public void setCert_more_2(UserPicBean cert_more_2) {
        this.cert_more_2 = cert_more_2;
    }

    public UserPicBean getCert_more_3() {
        return cert_more_3;
    }

    public void setCert_more_3(UserPicBean cert_more_3) {
        this.cert_more_3 = cert_more_3;
    }

    public UserPicBean getCert_more_4() {
        return cert_more_4;
    }

    public void setCert_more_4(UserPicBean cert_more_4) {
        this.cert_more_4 = cert_more_4;
    }

    @Override
    public String toString() {
        // Prints each slot as name=value in declaration order. An unset slot shows as null, and a
        // set one prints through UserPicBean's own toString.
        return "UserPics [bank_card=" + bank_card + ", car_front=" + car_front
                + ", car_back=" + car_back + ", qulification=" + qulification
                + ", drive_front=" + drive_front + ", drive_back=" + drive_back
                + ", id_card=" + id_card + ", cert_more_1=" + cert_more_1
                + ", cert_more_2=" + cert_more_2 + ", cert_more_3="
                + cert_more_3 + ", cert_more_4=" + cert_more_4 + "]";
    }

}

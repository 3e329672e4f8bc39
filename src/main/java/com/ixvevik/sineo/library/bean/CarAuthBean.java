/*
 * Carries three car-authorization identifiers (an ID card, a car card and an insurance card) as
 * plain strings, with accessors and a toString.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

public class CarAuthBean extends BaseBean {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable after the class changes, as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2647219717160763441L;
	
	private String id_card;
	private String car_card;
	private String insurance_card;
	public String getId_card() {
		return id_card;
	}
	public void setId_card(String id_card) {
		this.id_card = id_card;
	}
	public String getCar_card() {
		return car_card;
	}
	public void setCar_card(String car_card) {
		this.car_card = car_card;
	}
	public String getInsurance_card() {
		return insurance_card;
	}
	public void setInsurance_card(String insurance_card) {
		this.insurance_card = insurance_card;
	}
	@Override
	public String toString() {
		// The text starts with the label auths.
		return "auths [id_card=" + id_card + ", car_card=" + car_card
				+ ", insurance_card=" + insurance_card + "]";
	}
	
}

/*
 * Builds the request for rating an order: user and order ids, an overall int score, a free-text
 * comment, and three nested CommitMarkBean ratings for the car, the service and the procedure. The
 * class is a plain holder that a caller fills through the setters before it is sent as a
 * BaseRequest.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseRequest;

public class CommitMarkEntity extends BaseRequest {
	private static final long serialVersionUID = -2217531159119586168L;
	private String uid;
	private String orderid;
	/**
	 * general is stored as given, with no bounds checked here.
	 */
	private int general;
	private String comment;
	/**
	 * Each of the three nested ratings stays null until its setter is called, because nothing here
	 * creates them.
	 */
	private CommitMarkBean car;
	private CommitMarkBean service;
	private CommitMarkBean procedure;

	@Override
	public String toString() {
		// Nested ratings print through CommitMarkBean's own toString, or as null when unset.
		return "CommitMarkEntity{" +
				"uid='" + uid + '\'' +
				", orderid='" + orderid + '\'' +
				", general=" + general +
				", comment='" + comment + '\'' +
				", car=" + car +
				", service=" + service +
				", procedure=" + procedure +
				'}';
	}

	public CommitMarkBean getProcedure() {
		return procedure;
	}

	public void setProcedure(CommitMarkBean procedure) {
		this.procedure = procedure;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public int getGeneral() {
		return general;
	}

	public void setGeneral(int general) {
		this.general = general;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public CommitMarkBean getCar() {
		return car;
	}

	public void setCar(CommitMarkBean car) {
		this.car = car;
	}

	public CommitMarkBean getService() {
		return service;
	}

	public void setService(CommitMarkBean service) {
		this.service = service;
	}


}

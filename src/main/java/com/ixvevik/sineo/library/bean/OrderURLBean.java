/*
 * Pairs a forward target string with an order id, exposed through accessors and a toString
 * labelled OrderURL.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

public class OrderURLBean extends BaseBean {
	/**
	 * Both fields start null and print as null until set.
	 */
	private String forward;
	private String orderid;
	
	
	
	@Override
	public String toString() {
		return "OrderURL [forward=" + forward + ", orderid=" + orderid + "]";
	}
	public String getForward() {
		return forward;
	}
	public void setForward(String forward) {
		this.forward = forward;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	
	
}

/*
 * Request carrying a user id and a coupon code, both null until set through the plain accessors.
 * toString prints both fields.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseRequest;

public class AddCouponRequest extends BaseRequest {

	/**
	 * Pins the serialization version instead of letting the JVM derive it from the class shape.
	 */
	private static final long serialVersionUID = 8050470669719317821L;
	private String uid;
	private String couponcode;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCouponcode() {
		return couponcode;
	}

	public void setCouponcode(String couponcode) {
		this.couponcode = couponcode;
	}

	@Override
	public String toString() {
		return "AddCouponRequest{uid=" + uid + ", couponcode=" + couponcode + '}';
	}
}

/*
 * Paged coupon query for a user, with a status filter and a list of type names. All ints start at
 * 0 and the references at null until set. toString prints every field.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseRequest;
import java.util.List;

public class CouponsRequest extends BaseRequest {

	private static final long serialVersionUID = 800924480577069653L;
	private String uid;
	/**
	 * page and page_size start at 0, not 1, so callers set both before sending.
	 */
	private int page;
	private int page_size;
	private int status;
	/**
	 * The list is stored by reference through setTypes. A null value stays null in the request.
	 */
	private List<String> types; // AMOUNT, EXPERIENCE

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}

	@Override
	public String toString() {
		return "CouponsRequest{uid=" + uid + ", page=" + page + ", page_size=" + page_size + ", status=" + status + ", types=" + types + '}';
	}
}

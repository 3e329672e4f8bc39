/*
 * Paged order query for a user, with both a single status and a status_list. Ints start at 0 and
 * references at null until set through the plain accessors.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseRequest;
import java.util.List;

public class OrdersRequest extends BaseRequest {

	private static final long serialVersionUID = 4297990392510722136L;
	private String user_id;
	private int page;
	private int page_size;
	/**
	 * status is a primitive and always sent as a number, 0 unless set. status_list is null until
	 * setStatus_list is called.
	 */
	private int status;
	/**
	 * Stored by reference; the setter does not copy the list.
	 */
	private List<Integer> status_list;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public List<Integer> getStatus_list() {
		return status_list;
	}

	public void setStatus_list(List<Integer> status_list) {
		this.status_list = status_list;
	}

	@Override
	public String toString() {
		return "OrdersRequest{user_id=" + user_id + ", page=" + page + ", page_size=" + page_size + ", status=" + status + ", status_list=" + status_list + '}';
	}
}

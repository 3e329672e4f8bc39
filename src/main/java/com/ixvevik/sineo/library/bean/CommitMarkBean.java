/*
 * Holds a rating and a list of tag strings. rate is 0 and tags null until set.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;
import java.util.List;

public class CommitMarkBean extends BaseBean {

	private static final long serialVersionUID = 212816629033330991L;
	private int rate;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show up here.
	 */
	private List<String> tags;

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Override
	public String toString() {
		return "CommitMarkBean{rate=" + rate + ", tags=" + tags + '}';
	}
}

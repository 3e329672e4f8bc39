/*
 * Help category entry with a nullable numeric id, a name and a boolean tag flag, each reached
 * through plain getters and setters. toString prints all three fields.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseBean;

public class CategoryBean extends BaseBean {

	private static final long serialVersionUID = 8975259574032967813L;
	/**
	 * Boxed Integer, so it can stay null when absent, unlike the primitive tag.
	 */
	private Integer help_category_id;
	private String name;
	private boolean tag; // 选中

	public Integer getHelp_category_id() {
		return help_category_id;
	}

	public void setHelp_category_id(Integer help_category_id) {
		this.help_category_id = help_category_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Named getTag rather than isTag even though the field is a primitive boolean. It is false
	 * until setTag(true) is called.
	 */
	public boolean getTag() {
		return tag;
	}

	public void setTag(boolean tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "CategoryBean{help_category_id=" + help_category_id + ", name=" + name + ", tag=" + tag + '}';
	}
}

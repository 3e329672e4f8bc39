/*
 * Despite its name, extends BaseRequest. It carries a file path and a flag string, both null until
 * set.
 */
package com.ixvevik.sineo.library.bean;

import com.ixvevik.sineo.library.base.BaseRequest;

public class ImageBean extends BaseRequest {

	/**
	 * Fixed serialization version instead of one computed from the class layout.
	 */
	private static final long serialVersionUID = 3778874883048497431L;
	private String path;
	private String flag; // ZUCHE

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "ImageBean{path=" + path + ", flag=" + flag + '}';
	}
}

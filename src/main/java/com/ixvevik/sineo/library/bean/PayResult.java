/*
 * Reads only the resultStatus entry from the raw result map. A null map leaves the status null.
 */
package com.ixvevik.sineo.library.bean;

import java.util.Map;

/**
 * Result of an Alipay payTask: resultStatus "9000" means paid.
 */
public class PayResult {

	private String resultStatus;

	/**
	 * The map is not kept; other keys in it are ignored.
	 */
	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "}";
	}
}

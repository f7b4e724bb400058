/*
 * Review filter with a label and a numeric code for each value.
 */
package com.fennelin.appsearch.act;

public enum FilterType {
	ALL("all", 0), GOOD("good", 1), BAD("bad", 2);
	public String label;
	public int code;
	FilterType(String label, int code) {
		this.label = label;
		this.code = code;
	}
	/**
	 * Code 2 maps to BAD and 1 to GOOD; any other code, such as -1 or 5, falls back to ALL.
	 */
	public static FilterType fromCode(int code) {
		return code == BAD.code ? BAD : code == GOOD.code ? GOOD : ALL ;
	}
}

/*
 * Lists four report modes; ReportConfig defaults to NUMBER.
 */
package com.fennelin.report.util;

public enum ReportMode {
	 START, NUMBER, INTERVAL, WIFI
}

/*
 * Outcome of an ApiClient2 request, each with the user-facing message to show for it.
 */
package com.fennelin.appsearch.net;

public enum ResultStatus {
	OK("服务正常"), 
	NO_NET("网络异常，请检查网络"), 
	TIME_OUT("网络不给力，请重试。"),
	SERVER_ERROR("服务错误，请重试。"), 
	NO_DATA("数据异常，请稍后再试。"),
	PARSE_ERROR("解析错误，请重试。");
	public final String message;
	private ResultStatus(String message) {
		this.message = message;
	}
}

/*
 * Any other keys in the answer are dropped when Gson fills this object.
 */
package com.fennelin.appsearch.bean;

/**
 * Answer of a Weibo status update, filled by Gson; error is empty on success.
 */
public class WeiboResponse {
	public String error;
}

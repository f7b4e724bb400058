/*
 * Holds the signed-in state, and only esuid decides whether someone is logged in.
 */
package com.fennelin.appsearch.bean;

/**
 * The signed-in user: the login response (Gson) or the copy kept in the "userCenter" preferences.
 */
public class LoginUser {
	public int status;
	public long esuid;
	public boolean isFirst;

	// Logged in means the esuid is positive.
	public boolean isLogin() {
		// For example 0, the default when the key is absent, counts as logged out.
		return esuid > 0;
	}
}

/*
 * Hands out Apache HttpClient instances that all share one static parameter set.
 */
package com.fennelin.appsearch.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 进行httpClient的工厂类
 * 
 */
public final class HttpClientFactory {

	/**
	 * Configured once in the static block: 10-second connect and read timeouts, an 8192-byte
	 * socket buffer, Nagle's algorithm disabled and the stale-connection check off.
	 */
	private static HttpParams params = new BasicHttpParams();
	
	static {
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		HttpConnectionParams.setTcpNoDelay(params, true);
	}
	
	public static HttpClient newHttpClient() {
		return new DefaultHttpClient(params);
	}
}

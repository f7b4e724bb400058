/*
 * Result of an album request, holding only the status code from the reply.
 */
package com.fennelin.appsearch.bean;

public class AlbumResult {
	public int status;
}

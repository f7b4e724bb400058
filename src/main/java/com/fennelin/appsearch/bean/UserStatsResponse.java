/*
 * Gson-filled user statistics. stats stays null when the response has no such object.
 */
package com.fennelin.appsearch.bean;

public class UserStatsResponse {
	public int status;
	public UserStats stats;

	public static class UserStats {
		public int collectCount;
		public int shareCount;
	}
}

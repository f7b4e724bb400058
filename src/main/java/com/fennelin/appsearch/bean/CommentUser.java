/*
 * One comment with its author's id, name, icon and address, the comment text in desc and its time.
 */
package com.fennelin.appsearch.bean;

/**
 * A comment on a share; count is the total number of comments.
 */
public class CommentUser {
	public int count;
	public long esuid;
	public String userName;
	public String userIcon;
	public String address;
	public String desc;
	public long time;
}

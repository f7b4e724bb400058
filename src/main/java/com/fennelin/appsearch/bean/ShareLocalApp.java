/*
 * One app of a shared bundle. groupId and order are kept exactly as received, and nothing here
 * groups or sorts them.
 */
package com.fennelin.appsearch.bean;

import java.io.Serializable;

/**
 * One app of an auto-shared local-apps bundle.
 */
public class ShareLocalApp implements Serializable {
	private static final long serialVersionUID = 1L;
	public long groupId;
	public String appName;
	public String icon;
	public String pkg;
	public int order;
}

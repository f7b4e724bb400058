/*
 * A plain pair of a tab and its count, with no behavior of its own.
 */
package com.fennelin.appsearch.bean;

import com.fennelin.appsearch.fragment.UserCenterTab;

/**
 * A side-menu row: one user-center tab and its count.
 */
public class MenuUserCenterItem {
	public UserCenterTab tab;
	public int count;
}

/*
 * Declares a single no-argument refresh call for implementers to fill in.
 */
package com.fennelin.appsearch.fragment;

public interface Refreshable
{
	public void refresh();
}

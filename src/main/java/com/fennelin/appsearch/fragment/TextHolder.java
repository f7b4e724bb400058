package com.fennelin.appsearch.fragment;

/**
 * holder for a single String
 */
class TextHolder
{
	/**
	 * Public and mutable; it is null until a caller assigns it.
	 */
	public String text;
}

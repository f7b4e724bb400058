/*
 * A serializable snapshot of one location fix, holding its address parts and details of the fix.
 */
package com.fennelin.appsearch.bean;

import java.io.Serializable;

/**
 * The last location fix. Stored with Java serialization; a new object means "no fix"
 * (latitude and longtitude -1.0).
 */
public class FennelinLocation implements Serializable {
	/**
	 * Kept at 1 so that objects written earlier still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public double latitude = -1.0;
	/**
	 * The field names are part of the serialized form, so renaming a field here stops stored
	 * objects from reading back.
	 */
	public double longtitude = -1.0;
	public String address;
	public String province;
	/**
	 * city and district start empty rather than null, so text joined from them never reads "null".
	 */
	public String city = "";
	public String district = "";
	public String time;
	public int locType;
	public float radius;
	public float speed;
	public int satellite;
	public String poi;
	public String version;
}

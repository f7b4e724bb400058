// Stand-in for the Baidu location SDK (no registry serves it): one location fix.
package com.baidu.location;

/**
 * Filled by LocationClient from its settings file. Types: 61 satellite fix, 161 network fix (with address),
 * 66 offline fix.
 */
public class BDLocation {

    int locType;
    String time;
    double latitude;
    double longitude;
    float radius;
    float speed;
    int satelliteNumber;
    String province;
    String city;
    String district;
    String addrStr;
    String poi;

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public boolean hasPoi() {
        return poi != null && poi.length() > 0;
    }

    public String getPoi() {
        return poi;
    }
}

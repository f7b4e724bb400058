/*
 * Listener registered by LocationProvider that turns location SDK results into a fresh
 * FennelinLocation. It stores that object in the provider's lastLocation field and persists it
 * with LocationStore. onReceiveLocation keeps only results whose type is 161 and adds region and
 * address details. onReceivePoi keeps any non-null result and adds POI data when present.
 */
package com.fennelin.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.util.LocationStore;

final class LocationCallback implements BDLocationListener {

    final LocationProvider provider;

    LocationCallback(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null results are dropped, leaving the previous lastLocation and stored copy in place.
        if (location == null) {
            return;
        }

        // 161: 网络定位结果
        if (location.getLocType() == 161) {
            // A new object for each accepted result, so fields from an earlier fix never carry
            // over; results of any other type change neither lastLocation nor storage.
            provider.lastLocation = new FennelinLocation();

            //时间
            provider.lastLocation.time = location.getTime();

            //定位类型
            provider.lastLocation.locType = location.getLocType();

            //纬度
            provider.lastLocation.latitude = location.getLatitude();

            //经度
            provider.lastLocation.longtitude = location.getLongitude();

            //半径
            provider.lastLocation.radius = location.getRadius();

            //GPS定位结果
            if (61 == location.getLocType()) {
                // 速度
                provider.lastLocation.speed = location.getSpeed();
                // 卫星数目
                provider.lastLocation.satellite = location.getSatelliteNumber();

                //网络定位结果
            } else if (161 == location.getLocType()) {
                //省
                provider.lastLocation.province = location.getProvince();
                //市
                provider.lastLocation.city = location.getCity();
                //区
                provider.lastLocation.district = location.getDistrict();
                //详细地址
                provider.lastLocation.address = location.getAddrStr();
            }

            // Read from the provider's client, which its constructor creates before registering
            // this callback.
            provider.lastLocation.version = provider.locationClient.getVersion();

            LocationStore.saveLocation(provider.context, provider.lastLocation);
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {
        // Unlike onReceiveLocation, no type filter applies here; only the address depends on type
        // 161.
        if (location != null) {
            provider.lastLocation = new FennelinLocation();

            //时间
            provider.lastLocation.time = location.getTime();

            //定位类型
            provider.lastLocation.locType = location.getLocType();

            //纬度
            provider.lastLocation.latitude = location.getLatitude();

            //经度
            provider.lastLocation.longtitude = location.getLongitude();

            //半径
            provider.lastLocation.radius = location.getRadius();

            //网络定位结果
            if (161 == location.getLocType()) {
                //详细地址
                provider.lastLocation.address = location.getAddrStr();
            }

            if (location.hasPoi()) {
                // poi stays null when the result carries none.
                provider.lastLocation.poi = location.getPoi();
            }

            LocationStore.saveLocation(provider.context, provider.lastLocation);
        }
    }
}

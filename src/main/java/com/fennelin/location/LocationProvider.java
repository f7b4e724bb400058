/*
 * Wraps the location SDK client. The constructor configures options and registers a
 * LocationCallback. requestLocation or requestOfflineLocation then starts the client and asks for
 * a fix, and stopLocation stops it. Results arrive through the callback, which reads context and
 * locationClient and writes lastLocation through these package-private fields.
 */
package com.fennelin.location;

import android.content.Context;
import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennelin.appsearch.bean.FennelinLocation;

/**
 * 定位服务提供商提供类
 * 具体实现调用百度地图定位
 */
public final class LocationProvider {

    Context context;
    //定位接口
    LocationClient locationClient;
    private LocationCallback callback;
    FennelinLocation lastLocation;

    public LocationProvider(final Context context) {
        // The callback keeps this provider and reads context, locationClient and lastLocation from
        // it.
        this.callback = new LocationCallback(this);

        this.context = context;

        //定位初始化
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();

        // 配置定位参数
        option.a();

        option.setCoorType("bd09ll ");// 设置坐标类型

        option.e();

        option.setAddrType("all");

        option.b();

        option.c();

        option.d();

        option.f();

        option.setProdName("example_app");

        locationClient.setLocOption(option);

        //注册一个回调
        locationClient.registerLocationListener(callback);

    }

    /**
     * 请求地理位置
     */
    public final void requestLocation() {
        // Does nothing while the client is already started, so a new request needs stopLocation
        // first.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
            Log.d("LocationProvider", "请求地理位置" + "status = " + locationClient.requestLocation());
        }
    }

    /**
     * 离线状态请求地理位置
     */
    public final void requestOfflineLocation() {
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
            Log.d("LocationProvider", "请求离线地理位置" + "status = " + locationClient.requestOfflineLocation());
        }
    }

    /**
     * 停止定位
     */
    public final void stopLocation() {
        // Only a started client is stopped, so repeated calls do nothing.
        if (locationClient != null && locationClient.isStarted()) {
            Log.d("LocationProvider", "定位关闭");
            locationClient.stop();
        }

    }
}

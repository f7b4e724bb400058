// Stand-in for the Baidu location SDK (no registry serves it). There is no location device or service here:
// the fix comes from the settings file stubs/baidu-location.properties.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * start() and each request read the settings file (stubs/baidu-location.properties under the working
 * directory) and hand the fix to the registered listeners on the main looper, while the client is started.
 * An unreadable file gives type 62 (no fix); an offline request gives type 66.
 * requestLocation/requestOfflineLocation return 0 when a fix is on its way, 1 when the client is not started.
 */
public class LocationClient {

    static final String SETTINGS = "stubs/baidu-location.properties";
    private static final String VERSION = "3.1-local";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            deliver(false);
        }
    }

    public void stop() {
        started = false;
        pending = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * With no listener registered this still returns 0, and there is no check for requests made
     * too close together; the Baidu SDK returns 2 and 6 for those cases.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver(false);
        return 0;
    }

    public int requestOfflineLocation() {
        if (!started) {
            return 1;
        }
        deliver(true);
        return 0;
    }

    public String getVersion() {
        return VERSION;
    }

    /** Posts one fix to the listeners, unless one is already on its way. */
    private void deliver(final boolean offline) {
        if (pending) {
            return;
        }
        pending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                BDLocation location = readFix(offline);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation readFix(boolean offline) {
        BDLocation location = new BDLocation();
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Properties fix;
        try {
            fix = load();
        } catch (IOException e) {
            location.locType = 62;
            return location;
        }
        location.locType = offline ? 66 : Integer.parseInt(fix.getProperty("locType", "161"));
        location.latitude = Double.parseDouble(fix.getProperty("latitude", "0"));
        location.longitude = Double.parseDouble(fix.getProperty("longitude", "0"));
        location.radius = Float.parseFloat(fix.getProperty("radius", "0"));
        location.speed = Float.parseFloat(fix.getProperty("speed", "0"));
        location.satelliteNumber = Integer.parseInt(fix.getProperty("satellite", "0"));
        if ("all".equals(option.addrType)) {
            location.province = fix.getProperty("province");
            location.city = fix.getProperty("city");
            location.district = fix.getProperty("district");
            location.addrStr = fix.getProperty("addr");
        }
        location.poi = fix.getProperty("poi");
        return location;
    }

    private static Properties load() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            properties.load(new InputStreamReader(in, "UTF-8"));
        }
        return properties;
    }
}

package com.fennelin.appsearch.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fennelin.appsearch.bean.FennelinLocation;
import com.fennelin.appsearch.fragment.DynamicFragment;
import com.fennelin.location.LocationProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Holds one LocationProvider for the process and keeps the last FennelinLocation in the
 * "com.fennelin.fennelinLocation" preferences.
 */
public final class LocationStore {
    
    private static LocationProvider locationHelper= null;
    
    /**
     * Stops updates but keeps the provider, so the next startLocation reuses it.
     */
    public static void release() {
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
    }
    
    public static void startLocationTask(final Activity activity, DynamicFragment fragment) {
        new LocationLoadTask(activity, fragment).execute();
    }
    
    /**
     * Only the first context passed creates the provider; later contexts are ignored.
     */
    public static void startLocation(Context context) {
        if (locationHelper == null) {
            locationHelper = new LocationProvider(context);
        }
        locationHelper.requestLocation();
    }
    
    /**
     * Serializes the location, encodes the bytes with Base64 and stores them as a String under
     * "editor_fennelin_location". loadLocation reverses these steps in the opposite order. On an
     * IOException the error is logged and the previous value stays.
     */
    public static void saveLocation(final Context context, FennelinLocation fennelinLocation) {
        SharedPreferences sp = context.getSharedPreferences("com.fennelin.fennelinLocation",
                Context.MODE_PRIVATE);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;
        try {
            objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(fennelinLocation);
            byte[] data = org.apache.commons.codec.binary.Base64.encodeBase64(byteOut.toByteArray());
            // This uses the default charset, as does getBytes in loadLocation. That charset must
            // round-trip the bytes from Base64.encodeBase64.
            String content = new String(data);
            SharedPreferences.Editor e = sp.edit();
            e.putString("editor_fennelin_location", content);
            e.commit();
        } catch (IOException e1) {
            Log.e("LocationTarget", Log.getStackTraceString(e1));
        } finally {
            try {
                byteOut.close();
            } catch (IOException e2) {
                Log.e("LocationTarget", Log.getStackTraceString(e2));
            }
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e2) {
                    Log.e("LocationTarget", Log.getStackTraceString(e2));
                }
            }
        }
    }

    /**
     * Returns null when nothing is saved or the data cannot be read back. The stored object must
     * be an FennelinLocation because of the cast.
     */
    public static FennelinLocation loadLocation(final Context context) {
        FennelinLocation location = null;
        SharedPreferences sp = context.getSharedPreferences("com.fennelin.fennelinLocation",
                Context.MODE_PRIVATE);
        String base64 = sp.getString("editor_fennelin_location", null);
        if (base64 != null) {
            byte[] data = org.apache.commons.codec.binary.Base64.decodeBase64(base64.getBytes());
            ByteArrayInputStream byteIn = null;
            ObjectInputStream objIn = null;
            try {
                byteIn = new ByteArrayInputStream(data);
                objIn = new ObjectInputStream(byteIn);
                location = (FennelinLocation) objIn.readObject();
            } catch (IOException e) {
                Log.e("LocationTarget", Log.getStackTraceString(e));
            } catch (ClassNotFoundException e1) {
                Log.e("LocationTarget", Log.getStackTraceString(e1));
            } finally {
                if (byteIn != null) {
                    try {
                        byteIn.close();
                    } catch (IOException e) {
                        Log.e("LocationTarget", Log.getStackTraceString(e));
                    }
                }
                if (objIn != null) {
                    try {
                        objIn.close();
                    } catch (IOException e) {
                        Log.e("LocationTarget", Log.getStackTraceString(e));
                    }
                }
            }
        }
        return location;
    }

}

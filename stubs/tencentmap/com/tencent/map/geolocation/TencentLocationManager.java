// Stand-in for the Tencent location SDK (com.tencent.map.geolocation.TencentLocationManager), whose served build needs
// native code: it reports the location set by the system property tencent.location, given as
// "latitude,longitude[,province,city,district,address]"; without it every request reports ERROR_UNKNOWN.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final String LOCATION_PROPERTY = "tencent.location";

    private static TencentLocationManager instance;
    private static volatile boolean sAgreePrivacy;
    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();
    private final Map<TencentLocationListener, Handler> handlers = new HashMap<>();

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    private static final class Fix implements TencentLocation {
        final double latitude, longitude;
        final String province, city, district, address;

        Fix(String[] parts) {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
            province = parts.length > 2 ? parts[2].trim() : "";
            city = parts.length > 3 ? parts[3].trim() : "";
            district = parts.length > 4 ? parts[4].trim() : "";
            address = parts.length > 5 ? parts[5].trim() : "";
        }

        @Override public String getProvider() { return "network"; }
        @Override public double getLatitude() { return latitude; }
        @Override public double getLongitude() { return longitude; }
        /**
         * Accuracy and bearing are always 0 here, while the SDK reports the fix's estimated
         * accuracy in metres and its bearing.
         */
        @Override public float getAccuracy() { return 0f; }
        @Override public float getBearing() { return 0f; }
        @Override public String getProvince() { return province; }
        @Override public String getCity() { return city; }
        @Override public String getDistrict() { return district; }
        @Override public String getAddress() { return address; }
    }

    private static void deliver(TencentLocationListener listener) {
        String setting = System.getProperty(LOCATION_PROPERTY);
        Fix fix = null;
        if (setting != null) {
            try {
                fix = new Fix(setting.split(",", 6));
            } catch (RuntimeException ignored) {
            }
        }
        if (fix != null) listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
        else listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location set (" + LOCATION_PROPERTY + ")");
    }

    private static Handler handler(Looper looper) {
        return new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** @return 0: the one fix is delivered on the looper's thread */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        if (listener == null) return 0;
        handler(looper).post(() -> deliver(listener));
        // Always 0 here; the SDK returns a non-zero code when the request cannot be made.
        return 0;
    }

    /** @return 0: fixes are delivered every request interval until removeUpdates */
    public synchronized int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        if (listener == null) return 0;
        removeUpdates(listener);
        final long interval = request == null ? 10000 : Math.max(1000, request.getInterval());
        final Handler handler = handler(looper);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                deliver(listener);
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) == this) handler.postDelayed(this, interval);
                }
            }
        };
        updates.put(listener, task);
        handlers.put(listener, handler);
        handler.post(task);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable task = updates.remove(listener);
        Handler handler = handlers.remove(listener);
        if (task != null && handler != null) handler.removeCallbacks(task);
    }
}

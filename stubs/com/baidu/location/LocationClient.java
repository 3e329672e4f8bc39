/*
 * Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient), which is not served
 * here. There is no positioning: start() delivers the fix set by the system property
 * school.location ("lat,lng,city", e.g. "36.6512,117.1201,济南市") to the registered listeners on
 * the main thread, once per start; without the setting no fix is delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private LocationClientOption locOption = new LocationClientOption();
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public void start() {
        String setting = System.getProperty("school.location", "");
        String[] parts = setting.split(",", 3);
        if (parts.length < 3) {
            return;
        }
        final BDLocation fix = new BDLocation();
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.city = parts[2].trim();
        started = true;
        // The option's scanSpan is ignored, so there is one fix per start; the Baidu SDK repeats
        // fixes at that interval when it is 1000 ms or more.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(new BDLocation(fix));
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /**
     * The location converted to another coordinate system; "bd09ll2gcj" converts Baidu BD-09 to
     * GCJ-02 (the published formula), any other type returns an unchanged copy.
     */
    public static BDLocation getBDLocationInCoorType(BDLocation location, String coorType) {
        BDLocation result = new BDLocation(location);
        if ("bd09ll2gcj".equals(coorType)) {
            double xPi = Math.PI * 3000.0 / 180.0;
            double x = location.getLongitude() - 0.0065;
            double y = location.getLatitude() - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
            double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
            result.setLongitude(z * Math.cos(theta));
            result.setLatitude(z * Math.sin(theta));
        }
        return result;
    }
}

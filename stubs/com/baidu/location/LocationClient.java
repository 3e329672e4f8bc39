/*
 * Stand-in for the Baidu Location SDK (com.baidu.location.LocationClient), which is not served
 * here. There is no positioning: the listeners never receive a location.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private LocationClientOption locOption = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption option) {
        locOption = option;
    }

    public void start() {
    }

    public void stop() {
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

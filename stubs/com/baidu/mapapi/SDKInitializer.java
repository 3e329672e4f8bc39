/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer), which is not served here: no
 * map engine to start, it keeps the coordinate type.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}

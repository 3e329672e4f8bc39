/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.model.LatLng), which is not served here.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

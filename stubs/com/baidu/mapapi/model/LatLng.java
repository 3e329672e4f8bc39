/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.model.LatLng), which is not served here: a map
 * position, which the stand-in map does not show.
 */
package com.baidu.mapapi.model;

public class LatLng {

    /**
     * Both values are dropped; the Baidu LatLng keeps them as its latitude and longitude fields.
     */
    public LatLng(double latitude, double longitude) {
    }
}

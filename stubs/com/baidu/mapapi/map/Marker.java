/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Marker), which is not served here: a marker
 * made from MarkerOptions.
 */
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    final BitmapDescriptor icon;

    Marker(MarkerOptions options) {
        icon = options.icon;
    }
}

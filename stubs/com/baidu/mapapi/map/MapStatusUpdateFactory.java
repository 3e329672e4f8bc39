/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory), which is not
 * served here.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate();
    }
}

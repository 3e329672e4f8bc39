/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatusUpdate), which is not served here.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}

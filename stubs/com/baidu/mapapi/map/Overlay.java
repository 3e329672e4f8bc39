/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.Overlay), which is not served here.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}

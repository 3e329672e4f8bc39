/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.OverlayOptions), which is not served here.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}

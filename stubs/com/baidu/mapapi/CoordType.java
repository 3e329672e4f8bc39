/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.CoordType), which is not served here.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}

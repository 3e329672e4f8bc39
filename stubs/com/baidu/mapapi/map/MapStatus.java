/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi.map.MapStatus), which is not served here: the
 * map centre and zoom, which the stand-in map does not show.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public static class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus();
        }
    }
}

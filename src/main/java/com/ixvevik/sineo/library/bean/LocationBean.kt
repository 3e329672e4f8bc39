/*
 * Holds a longitude and latitude with a coordinate type label. isPrepare is true only when both
 * values are above zero. Thus (116.4, 39.9) counts as ready, while the default (0.0, 0.0) does
 * not, nor does (-74.0, 40.7).
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class LocationBean : BaseBean {
    var lng: Double = 0.toDouble()//经度
    var lat: Double = 0.toDouble()//纬度
    /**
     * Neither constructor sets this, so every instance starts with BD09LL.
     */
    var coordinate: String = "BD09LL" //坐标类型

    constructor() {}

    constructor(lng: Double, lat: Double) {
        this.lng = lng
        this.lat = lat
    }


    /** 是否可用*/
    val isPrepare: Boolean
        get() = lng > 0 && lat > 0


    override fun toString(): String {
        return "LocationBean{" +
                "lng=" + lng +
                ", lat=" + lat +
                ", coordinate='" + coordinate + '\''.toString() +
                '}'.toString()
    }
}

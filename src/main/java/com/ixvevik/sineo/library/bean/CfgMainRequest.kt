/*
 * Request for a city's main configuration, carrying the selected city id, the publish channel and
 * the city the device located.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class CfgMainRequest : BaseRequest(){

    companion object {
        const val PUBLISH_CHANNEL = "SCHOOL_APP"  //学校标识
    }

    var city_id         :  String   ?= null  //城市ID(city_id，杭州city_id= 330100）
    /**
     * Starts null, and PUBLISH_CHANNEL is not assigned to it here, so it must be set explicitly.
     */
    var publish_channel  : String   ?= null
    var local_city      : String    ?= null //设备定位城市
    override fun toString(): String {
        return "CfgMainRequest(city_id=$city_id, publish_channel=$publish_channel, local_city=$local_city)"
    }
}

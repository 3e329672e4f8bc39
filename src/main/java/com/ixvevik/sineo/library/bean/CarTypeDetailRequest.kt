/*
 * Carries the parameters for fetching one car type's detail: the car type, pickup site, user, and
 * rental start and return times. All of these are nullable strings that start as null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class CarTypeDetailRequest : BaseRequest() {
    var car_type_id: String? = null     //车型ID
    var siteid: String? = null          //取车网点ID
    var uid: String? = null             //当前用户ID
    var from_time: String? = null       //起租时间
    var to_time: String? = null         //还车时间
    override fun toString(): String {
        return "CarTypeDetailRequest(car_type_id=$car_type_id, siteid=$siteid, uid=$uid, from_time=$from_time, to_time=$to_time)"
    }

}

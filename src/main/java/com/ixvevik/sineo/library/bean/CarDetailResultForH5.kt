/*
 * Carries car detail, activity code, start time and end time, each with a private setter, so
 * outside code can only read them.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class CarDetailResultForH5 : BaseBean() {
    // 车型信息
    var carDic: CarTypeDetailResult? = null
        /**
         * Nothing in this class assigns these fields, so they stay null unless set from inside the
         * class or through reflection.
         */
        private set
    // 活动信息
    var activityCode: String? = null
        private set
    // 车辆开始时间
    var startTime: String? = null
        private set
    // 车辆结束时间
    var endTime: String? = null
        private set

    /**
     * Prints the four fields, with any unset field shown as the text null.
     */
    override fun toString(): String {
        return "CarDetailResultForH5(carDic=$carDic, activityCode=$activityCode, startTime=$startTime, endTime=$endTime)"
    }
}

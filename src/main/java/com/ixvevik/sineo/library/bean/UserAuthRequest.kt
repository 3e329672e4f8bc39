/*
 * Collects identity, school and document-image fields for an authentication request. Every field
 * is a nullable string left null until set, and the companion constant gives the value this app
 * puts in channel.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class UserAuthRequest : BaseRequest() {
    /**
     * channel：渠道名，校园APP传CHANNEL
     *
     * card_url：证件图片
     * photo_url：个人照片
     * driver_card_url：驾驶证照片
     * one_card_url：学生一卡通
     */
    companion object {
        /**
         * Compile-time constant that callers copy into channel. The channel field starts null and
         * is never filled from this constant here.
         */
        const val CHANNEL = "schoolapp"
    }

    var user_id: String? = null
    var channel: String? = null

    var name: String? = null
    var id_card_no: String? = null
    var city_id: String? = null
    var school_id: String? = null

    var school: String? = null
    var specialty: String? = null
    var education: String? = null
    var grade: String? = null
    var student_id: String? = null
    var card_url: String? = null
    var photo_url: String? = null
    var driver_card_url: String? = null
    var one_card_url: String? = null
    var order_id: String? = null

    /**
     * Lists all sixteen properties in declaration order, including the identity number and image
     * URLs.
     */
    override fun toString(): String {
        return "UserAuthRequest(user_id=$user_id, channel=$channel, name=$name, id_card_no=$id_card_no, city_id=$city_id, school_id=$school_id, school=$school, specialty=$specialty, education=$education, grade=$grade, student_id=$student_id, card_url=$card_url, photo_url=$photo_url, driver_card_url=$driver_card_url, one_card_url=$one_card_url, order_id=$order_id)"
    }


}

/*
 * Holds a student's school enrollment verification record: the status code and name, city, school,
 * specialty, education, grade, student number, channel, several credential image URLs, failure
 * comments and a location. The status string is compared with the three companion constants, and
 * create_time and created_user come with the response that lists a user's verified school.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

// 学校信息
class SchoolRollBean : BaseBean() {
    /**
     * Status values are plain strings, so matching is case-sensitive, and any other string, or
     * null, fits none of the three states.
     */
    companion object {
        // 未认证
        const val NOAUTH = "NOAUTH"

        // 认证中
        const val AUTHING = "AUTHING"

        // 已认证
        const val AUTHED = "AUTHED"
    }

    // 学生认证状态
    var status: String? = null
    var status_name: String? = null

    // 城市 ID
    var city_id: String? = null
    var city_name: String? = null

    // 学校 ID
    var school_id: String? = null
    // 学校名称，如：清华大学
    var school: String? = null
    var school_name: String? = null
    // 专业
    var specialty: String? = null
    // 学历
    var education: String? = null
    var education_name: String? = null
    // 年级
    var grade: String? = null
    var grade_name: String? = null
    // 学号
    var student_id: String? = null
    // 认证渠道，如 CMBC、CCB。
    var channel: String? = null
    // 一卡通图片 url
    var one_card_url: String? = null
    // 学信网证件图片 url
    var card_url: String? = null
    // 学生证照片证件图片 url
    var photo_url: String? = null
    // 驾驶执照照片证件图片 url
    var driver_card_url: String? = null

    // 认证描述
    var status_desc: String? = null
    /**
     * status_code is a nullable Int held apart from the string status; nothing here derives one
     * from the other, so both must be set when needed.
     */
    var status_code: Int? = null
    // 认证失败原因
    var comments: String? = null
    var location: LocationBean? = null

    //------------获取某用户已认证的在读学校返回json添加以下字段
    // 创建时间。格式："2018-01-15T16:27:35+08:00"
    var create_time: String? = null
    // 认证用户的 uid
    var created_user: String? = null

    override fun toString(): String {
        return "SchoolRollBean(status=$status, status_name=$status_name, city_id=$city_id, city_name=$city_name, school_id=$school_id, school=$school, specialty=$specialty, education=$education, education_name=$education_name, grade=$grade, grade_name=$grade_name, student_id=$student_id, channel=$channel, one_card_url=$one_card_url, card_url=$card_url, photo_url=$photo_url, driver_card_url=$driver_card_url, status_desc=$status_desc, status_code=$status_code, comments=$comments, create_time=$create_time, created_user=$created_user)"
    }
}

/*
 * Data holder for the review result of submitted car plate images. It keeps the status both as a
 * text status and as an Int status_code. Every field is nullable and starts null, and toString
 * prints all six fields.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class CarImgAuthBean : BaseBean() {
    var pics: ArrayList<String>? = null       // 车牌图片
    var status: String? = null                // 审核状态状态
    var status_code: Int? = null              // 认证状态编码
    var status_name: String? = null           // 认证状态文字
    var comments: String? = null              // 审核备注
    var approve_time: String? = null          // 审核时间 yyyyMMddHHmm

    override fun toString(): String {
        return "CarImgAuthBean(pics=$pics, status=$status, status_code=$status_code, status_name=$status_name, comments=$comments, approve_time=$approve_time)"
    }
}

/*
 * Records one vehicle inspection: mileage, fuel level, accessory lists and damage lists for each
 * side, remarks, signature, dashboard and fuel photos, and the list of non-compliant items.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class CheckCarBean : BaseBean() {
    /**
     * An inferred non-null Int starting at 0, unlike the nullable fields, so an unset reading
     * shows as 0 rather than null.
     */
    var miles = 0       // 公里数
    var fuel: String? = null        // 油量 1 1/2 3/2   0／1 有无
    var accessories: List<String>? = null
    var front: List<String>? = null
    var back: List<String>? = null
    var left: List<String>? = null
    var right: List<String>? = null
    var top: List<String>? = null
    var comments: String? = null    // 备注

    var sign_url: String? = null    // 签名
    var front_url:String? = null    // 仪表盘图像
    var fuel_url:String? = null     // 油量图像
    var validates:List<ValidatesBean>? =null    // 不合规内容列表

    override fun toString(): String {
        return "CheckCarBean(miles=$miles, fuel=$fuel, accessories=$accessories, front=$front, back=$back, left=$left, right=$right, top=$top, comments=$comments, sign_url=$sign_url, front_url=$front_url, fuel_url=$fuel_url, validates=$validates)"
    }



}

/*
 * Describes one car type in a listing: its composite id, self-operated flag, name, pictures, basic
 * info, prices, city and recommendation flag, plus rate, mark, promotion, coupon, rental and tag
 * fields. Most fields are nullable and start null, except self, rate and non_rent.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class CarTypeBean : BaseBean() {
    var id: String? = null //user string 1016 奔驰$内环中心$1$1 格式：car_type_id$site.id$site.self$car.self
    var self: Int = 0 //车型是否自营。1自营0平台（可空）
    var car_type_name: String? = null //车型名称，系统“品牌” +“”+ 系统“型号”
    var car_type_id: String? = null //系统车型字典项的ID
    var pics: PicsBean? = null //车辆的图片。见 Pic Object 结构
    var basics:CarBasicsBean? = null //车辆的基本信息。
    var prices: PricesBean? = null  //见 Price Object 结构
    var city_name: String? = null   //所选城市名称
    var recommend: Boolean? = null  //是否为推荐车型，true-是，false-否
    var rate: Int = -1 // -1 优先车
    /**
     * activities, activity_tags and non_rent are val, so Kotlin code cannot reassign them; the two
     * lists stay null and non_rent stays 0.
     */
    val activities: ArrayList<PromotionActivityBean>? = null
    var coupon_msg: String? = null
    val non_rent = 0
    val activity_tags: ArrayList<String>? = null
    var service_tags: ArrayList<String>? = null
    var configure_tags: ArrayList<String>? = null
    override fun toString(): String {
        return "CarTypeBean(id=$id, self=$self, car_type_name=$car_type_name, car_type_id=$car_type_id, pics=$pics, basics=$basics, mark=$mark, prices=$prices, city_name=$city_name, recommend=$recommend, rate=$rate, activities=$activities, coupon_msg=$coupon_msg, non_rent=$non_rent, activity_tags=$activity_tags, service_tags=$service_tags, configure_tags=$configure_tags)"
    }

    /**
     * Declared after toString but still included in its output, because toString reads the
     * property when it runs.
     */
    var mark: Float? = null
}

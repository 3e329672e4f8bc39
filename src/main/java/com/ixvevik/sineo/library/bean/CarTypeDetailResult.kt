package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class CarTypeDetailResult : BaseResult() {

    var carid         :String                  ?= null   ///系统车辆的ID
    var pics          :PicsBean                ?= null   //车辆的图片。见 Pic Object 结构
    var basics        :CarBasicsBean          ?= null   //车辆的基本信息。见 Basic Object 结构
    var prices        :PricesBean              ?= null   //见 Price Object 结构
    var unavailables  : ArrayList<String>      ?= null   //车辆不可用时间。租期内限损导致的车辆不可租,按网点日期粒度展示。格式同租期时间。见 UnavailableTime Object 结构
    var unavailables2 :                          ArrayList<String>      ?= null   //车辆不可用时间。租期内买损导致的车辆不可租,直接按具体车辆详情展示。格式同租期时间。见 UnavailableTime Object 结构
    var rules         :                          ArrayList<Int>        ?= null   //车辆租期内限定时间。例如16时以后不可预定。使用 YYMMddHHmm 格式。见 Rules Object 结构
    var marks         :MarkBean                ?= null  // 见 Mark Object 结构
    var pays        :PaysBean               ?= null     // 见 Payinfo Object 结构
    var auths       :CarAuthBean               ?= null     // 车辆的安全检查信息。见 Auth Object 结构
    var owner         :String               ?= null     // 车主代称，例如Vip车主
    /**
     * Defaults to 0, so a response that leaves this out reads as unavailable.
     */
    var available    : Int                  =     0      // 0 不可用 1 可用
    /**
     * limit and limit_miles share one meaning, and 0 in either means no daily mileage cap.
     */
    var limit        : Int                  =     0      // 0-不限；非0-日租限定公里数
    var limit_miles  : Int                  =     0      // 0-不限；非0-日租限定公里数
    var ads          : String               ?=    null    // 推广语
    var activities   : ArrayList<PromotionActivityBean> ?=   null   //活动列表，size可能多于一
    var site         : SiteBean             ?=    null    //见 Site Object 结构
    var return_site  : SiteBean             ?=    null    //见 Site Object 结构
    /**
     * Unlike the 0/1 flags below, rentable is 1 and not rentable is 2, and the default of 1 means
     * rentable unless the response says otherwise.
     */
    var is_car_rentable  : Int               =     1      //是否可以租车1：可以； 2：不可以
    var is_cartype_rentable : Int             =     1      //是否可以租车型: 1:可以； 2：不可以
    var remote              : Int           =     0       //是否可以拖车：1：可以，0：不可以
    var self                : Int            =    0       //是否是自营：是否自营。1自营 0平台
    /**
     * min, charge and endurance_mileage default to zero when absent, so zero cannot tell a missing
     * value from a real zero.
     */
    var min                 :Int             =    0        //　车型最低起步价
    var charge              :Float         =    0f        //　车型起步后每分钟费用
    var endurance_mileage  :Int            =     0        //　车型续航里程
    var groupid            :String         ?=    null    //　车型对应的计价ID
    /**
     * This is text, so compare it against "1" and "0", not numbers.
     */
    var auto_accept      :String ?=null   //是否自动审核。1：自动；0：非自动
    var optional_service :ArrayList<Insurance>?=null
    var car_type_name   :String  ?= null        //　车型名称
    var car_type_id     :String  ?= null        //　车型ID
    var fulls        :                          ArrayList<String>      ?= null // 车辆上架的城市列表(ids)
    /**
     * Unlike CarTypeBean.recommend, this is non-null and reads false when absent.
     */
    var recommend    :                          Boolean                = false //是否为推荐车型，true-是，false-否

    override fun toString(): String {
        return "CarTypeDetailResult(carid=$carid, pics=$pics, basics=$basics, prices=$prices, unavailables=$unavailables, unavailables2=$unavailables2, rules=$rules, marks=$marks, pays=$pays, auths=$auths, owner=$owner, available=$available, limit=$limit, limit_miles=$limit_miles, ads=$ads, activities=$activities, site=$site, return_site=$return_site, is_car_rentable=$is_car_rentable, is_cartype_rentable=$is_cartype_rentable, remote=$remote, self=$self, min=$min, charge=$charge, endurance_mileage=$endurance_mileage, groupid=$groupid, auto_accept=$auto_accept, optional_service=$optional_service, car_type_name=$car_type_name, car_type_id=$car_type_id, fulls=$fulls, recommend=$recommend)"
    }
}

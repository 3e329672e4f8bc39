/*
 * Holds one shop's full details: ids, type and category codes with their descriptions, location,
 * contacts, city and area, opening hours, services, pricing tiers and a rating summary in a
 * MarkBean. The nested ServiceCodeBean wraps a list of SendServiceCodeBean entries, and each entry
 * pairs a price with a numeric span.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean
import com.ixvevik.sineo.library.base.BaseResult

/**
 * 门店信息
 */
class SiteInfoResult : BaseResult(){
    var id: String? = null                      //ID
    var siteid: String? = null                  //门店ID
    var name: String? = null                    //门店名称
    var type: String? = null                    //门店类型
    var type_desc: String? = null               //门店类型描述
    var category: String? = null                //门店种类
    var category_desc: String? = null           //门店种类描述
    var location: LocationBean? = null          //经纬度
    var address: String? = null                 //地址
    var contact: String? = null                 //联系人
    var phone: String? = null                   //联系电话
    var site_phone: String? = null              //门店联系电话
    /**
     * Int fields like this one start at 0, so an absent value can't be told apart from a real 0.
     */
    var radius: Int = 0                         //门店范围半径
    var dfss: String? = null                    //自助工服务 Y = 可服务 N = 不可服务
    var dfss_description: String? = null        //自助工服务描述
    var charging_pile: Int = 0                  //充电桩情况
    var image_url: String? = null               //门店图片URL
    var comments: String? = null                //备注 可留空
    var groupid: String? = null                 //集团ID
    var cityid: String? = null                  //城市ID
    var city: String? = null                    //城市描述
    var area_id: Int = 0                        //区域编码
    var area: String? = null                    //区域描述
    var status_id: String? = null               //门店启用状态
    var parking_space: Int = 0                  //门店车位数
    var from_time: String? = null               //营业开始时间
    var to_time: String? = null                 //营业结束时间
    var service_description: String? = null     //服务描述
    var service_code: ServiceCodeBean? = null   //服务编码
    var prepare_time: Int = 0                   //门店备洗时间
    var mark: MarkBean? = null                  //评价
    var icon_tags: ArrayList<String>? = null    //带icon的标签

    /**
     * Groups the send-service price entries, whose list stays null until set.
     */
    class ServiceCodeBean : BaseBean(){
        var send_service_code: ArrayList<SendServiceCodeBean>? = null

        /**
         * One price entry, whose from and to values bound a span. For example, entries with from
         * 0, to 5 and from 5, to 10 would describe two neighbouring spans, each with its own
         * price.
         */
        class SendServiceCodeBean: BaseBean(){
            var to: Int = 0                         //区间结束
            var price: Int = 0                      //单价
            var from: Int = 0                       //区间开始
        }
    }
}

package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ServiceContentBean: BaseBean() {
    /**
     * Every field is nullable, so a null count means no value was given, not zero.
     */
    var help_content_id: Int? = null        //帮助中心内容 ID int N systemCode
    var help_category_id: Int? = null       //帮助中心分类 ID int N systemCode
    var help_category_name: String? = null  //帮助中心分类名称string N systemCode
    var title: String?= null                //标题string N systemCode
    var content: String? = null//内容string N systemCode
    var helpful: Int ?= null//该内容用户反馈有帮助的人数int N systemCode
    var helpless: Int?= null//该内容用户反馈无帮助的人数 int N systemCode
    var helplfront_page_displayess: Int?= null

    /**
     * Links to a web page with the content.
     */
    var url: String? = null                  //内容对应的网页
}

/*
 * Carries the paging and filter values for asking one shop's comment list. Every field is a
 * mutable property with a default, so a caller sets only the values it needs.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

/**
 * 门店详情评价列表
 */
class SiteInfoCommentRequest :BaseRequest(){
    var siteid: String? = null          //门店ID
    var type: String? = null            //获取标签 a=all所有评论 g=good正面评论 b=bad负面评论
    /**
     * Starts at 0 when not set, as page_size below does.
     */
    var page: Int = 0                   //分页   非必须
    var page_size: Int = 0              //分页长度
    var uid: String? = null             //用户id 非必须

    override fun toString(): String {
        return "SiteInfoCommentRequest{" +
                "siteid='" + siteid + '\'' +
                ", type='" + type + '\'' +
                ", page=" + page +
                ", page_size=" + page_size +
                ", uid='" + uid + '\'' +
                '}'
    }
}

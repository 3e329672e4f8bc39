/*
 * Holds the comment summary for one shop. It has a rate for each aspect, good, bad and neutral
 * counts, tag names, and per-tag counts in marks. The counts start at 0, while the rates and
 * total_num start as null, so a missing value reads differently from field to field.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * 门店详情评价信息
 */
class SiteInfoCommentResult : BaseResult(){
    var total: Int? = 0              //评论标签对应的评论数量
    var uid: String? = null          //用户ID
    var rate0: Double? = null        //店家服务评价
    var rate1: Double? = null        //服务设施评价
    var rate2: Double? = null        //洗车质量评价
    var rate3: Double? = null        //总体评价
    var good: Int? = 0               //好评数量
    var bad: Int? = 0                //差评数量
    var neutral: Int? = 0            //中评数量
    var tags: ArrayList<String>? = null    //评论标签
    var marks: ArrayList<MarksBean>? = null     //标签对应评论数
    var headimg_url: String? = null  //头像
    var total_num: Int? = null       //总评论

    /**
     * Joins the fields into one line using string concatenation, so a null field prints as the
     * text null.
     */
    override fun toString(): String {
        return "MarkBean(" +
                "total=" + total +
                ", uid=" + uid +
                ", rate0=" + rate0 +
                ", rate1=" + rate1 +
                ", rate2=" + rate2 +
                ", rate3=" + rate3 +
                ", good=" + good +
                ", bad=" + bad +
                ", neutral=" + neutral +
                ", tags=" + tags +
                ", headimg_url=" + headimg_url +
                ", total_num=" + total_num +
                ")"
    }
}

/*
 * Describes one promotion activity shown with a colored tag. Every property is a val with a null
 * or 0 default, so code cannot reassign them after construction; isCountry is an Int flag
 * defaulting to 0.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class PromotionActivityBean : BaseBean() {

    val id: String? = null
    val description: String? = null
    val tag: String? = null // 活动 tag，如 B 类车限时立减
    val tag_color: String? = null // tag 颜色，把这个颜色配置到 tag 背景上，由后台配置。
    val isCountry: Int = 0 // 是否跳国假
    val name: String? = null // 活动名称，例如：春节送豪车
    val html: String? = null // 活动详情

    override fun toString(): String {
        return "PromotionActivityBean(id=$id, description=$description, tag=$tag, tag_color=$tag_color, isCountry=$isCountry, name=$name, html=$html)"
    }
}

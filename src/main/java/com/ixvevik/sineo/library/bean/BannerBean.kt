/*
 * Banner data with title, pic, url and description declared as val and initialised to null, so
 * Kotlin code cannot reassign them after construction.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class BannerBean:BaseBean() {
    val title: String? = null
    val pic: String? = null
    val url: String? = null
    val description: String? = null

    override fun toString(): String {
        return "BannerBean(title=$title, pic=$pic, url=$url, description=$description)"
    }

}

/*
 * Holds a home theme's texts and image fields as nullable strings.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class HomeThemeBean : BaseBean() {

    var bottom_img: String? = null
    var diff_img: String? = null
    var text: String? = null
    var pic_url: String? = null

    override fun toString(): String {
        // The printed label is HomeTheme rather than HomeThemeBean. A text search for the class
        // name won't match this output.
        return "HomeTheme(bottom_img=$bottom_img, diff_img=$diff_img, text=$text, pic_url=$pic_url)"
    }
}

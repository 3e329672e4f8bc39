/*
 * Holds one validation entry: a position name, a type name, an image string and comments. All four
 * are nullable strings and toString prints them.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ValidatesBean : BaseBean() {
    var position_name: String? = null
    var type_name: String? = null
    var image: String? = null
    var comments: String? = null

    override fun toString(): String {
        return "ValidatesBean(position_name=$position_name, type_name=$type_name, image=$image, comments=$comments)"
    }
}

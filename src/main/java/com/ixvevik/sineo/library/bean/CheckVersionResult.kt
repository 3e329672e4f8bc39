package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * Result holding one nullable AndroidBean, which is null until set; toString prints that bean's
 * own text.
 */
class CheckVersionResult : BaseResult() {
    var android: AndroidBean? = null

    override fun toString(): String {
        return "CheckVersionResult(android=${android})"
    }
}

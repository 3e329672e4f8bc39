/*
 * Result holding a nullable list of PicUrlBean; null until set, which differs from an empty list.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class MainActivitiesResult : BaseResult() {
    var activities: ArrayList<PicUrlBean>? = null

    override fun toString(): String {
        return "MainActivitiesResult(activities=$activities)"
    }
}

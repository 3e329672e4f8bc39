/*
 * Holds rating data: a total, four rate values, counts of good, bad and neutral, plus tags, an
 * image and a list of MarksBean.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class MarkBean : BaseBean() {

    /**
     * total, good, bad and neutral are nullable but start at 0, while total_num and the rate
     * fields start at null.
     */
    var total: Int? = 0
    var uid: String? = null
    var rate0: Double? = null
    var rate1: Double? = null
    var rate2: Double? = null
    var rate3: Double? = null
    var good: Int? = 0 // 好评
    var bad: Int? = 0
    var neutral: Int? = 0
    var tags: ArrayList<String>? = null
    var headimg_url: String? = null
    var marks: ArrayList<MarksBean>? = null
    var total_num: Int? = null

    /**
     * Prints twelve of the thirteen fields; the marks list is left out.
     */
    override fun toString(): String {
        return "MarkBean(total=$total, uid=$uid, rate0=$rate0, rate1=$rate1, rate2=$rate2, rate3=$rate3, good=$good, bad=$bad, neutral=$neutral, tags=$tags, headimg_url=$headimg_url, total_num=$total_num)"
    }

}

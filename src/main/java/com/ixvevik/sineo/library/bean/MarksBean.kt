/*
 * Mutable holder for one rating entry. Every field is nullable and starts null, and toString
 * prints all eleven fields in declaration order.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class MarksBean : BaseBean() {

    var id: Int? = null
    var time: String? = null
    var name: String? = null
    var from_id: String? = null
    var to_id: String? = null
    var orderid: String? = null
    /**
     * No range is enforced on rate or rate0, so any Int or null is kept as given.
     */
    var rate: Int? = null
    var rate0: Int? = null
    var comment: String? = null
    var headimg_url: String? = null
    var reply: String? = null

    override fun toString(): String {
        return "MarksBean(id=$id, time=$time, name=$name, from_id=$from_id, to_id=$to_id, orderid=$orderid, rate=$rate, rate0=$rate0, comment=$comment, headimg_url=$headimg_url, reply=$reply)"
    }
}

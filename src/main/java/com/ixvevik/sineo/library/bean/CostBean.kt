/*
 * Describes one cost line with title, amount text and description, each a nullable string. It can
 * be built empty or filled all at once.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class CostBean : BaseBean {
    var title: String? = null
    var cost: String? = null
    var description: String? = null

    constructor() {}

    /**
     * The parameter desc is stored in description; every field gets a value here.
     */
    constructor(title: String, cost: String, desc: String) {
        this.title = title
        this.cost = cost
        this.description = desc
    }

    override fun toString(): String {
        // Each value sits inside single quotes; a null field prints as the text null.
        return "CostBean{" +
                "title='" + title + '\''.toString() +
                ", cost='" + cost + '\''.toString() +
                ", description='" + description + '\''.toString() +
                '}'.toString()
    }
}

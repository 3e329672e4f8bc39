/*
 * Holder that pairs a name with an Int icon value; the no-argument constructor leaves both of them
 * null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class MineItemBean : BaseBean {

    var name: String? = null
    var icon: Int? = null

    constructor() {

    }

    /**
     * Sets both fields, so neither is null afterward.
     */
    constructor(icon: Int, name: String) {
        this.icon = icon
        this.name = name
    }

    override fun toString(): String {
        return "MineItemBean(name=$name, icon=$icon)"
    }

}

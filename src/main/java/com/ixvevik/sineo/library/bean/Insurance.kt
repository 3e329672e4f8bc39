/*
 * One insurance item with price, description, type and default-selection codes, plus tags. options
 * nests further Insurance items, so one entry can hold its own choices.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class Insurance : BaseBean() {
    var id: String? = null
    var name: String? = null
    var price: String? = null
    var description: String? = null
    var type: Int = 0 // 1 有选项，2 开关，3 被保险人
    var selected: Int = 0 // 1 默认选中
    /**
     * Same type as the enclosing class, so options may nest to any depth. toString recurses
     * through them.
     */
    var options: ArrayList<Insurance>? = null
    var tags: ArrayList<String>? = null

    override fun toString(): String {
        return "Insurance(id=$id, name=$name, price=$price, description=$description, type=$type, selected=$selected, options=$options, tags=$tags)"
    }
}

/*
 * Mutable holder for one package offer. Prices and dates stay as strings, so any numeric or date
 * parsing is left to the caller.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class MealBean : BaseBean() {
    var packageid: String? = null
    var name: String? = null
    var price: String? = null
    var original_price: String? = null
    var description: String? = null
    /**
     * type and hour are non-null and default to 0, unlike the nullable string fields.
     */
    var type: Int = 0
    var start_date: String? = null
    var end_date: String? = null
    var hour: Int = 0

    override fun toString(): String {
        return "MealBean(packageid=$packageid, name=$name, price=$price, original_price=$original_price, description=$description, type=$type, start_date=$start_date, end_date=$end_date, hour=$hour)"
    }
}

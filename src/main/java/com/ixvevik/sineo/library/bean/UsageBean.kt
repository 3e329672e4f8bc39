/*
 * Holds fuel and mileage readings for taking and returning a car, plus car-check records and a
 * check flag. Every field starts null or 0 until assigned.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class UsageBean : BaseBean() {
    var take_fuel: String? = null
    var take_miles: String? = null

    var return_fuel: String? = null
    var return_miles: String? = null

    /**
     * Two pairs of check records sit side by side, take/returns and take_car/return_car, and each
     * of the four can be null independently.
     */
    var take: CheckCarBean? = null
    var returns: CheckCarBean? = null

    var take_car: CheckCarBean? = null
    var return_car: CheckCarBean? = null

    /**
     * return_checked	int	是否经管理人员查车确认
     */

    var return_checked: Int = 0
    override fun toString(): String {
        return "UsageBean(take_fuel=$take_fuel, take_miles=$take_miles, return_fuel=$return_fuel, return_miles=$return_miles, take=$take, returns=$returns, return_checked=$return_checked)"
    }
}

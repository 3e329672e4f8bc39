/*
 * Bundles a meal list, the chosen meal's original position, a car type id and the car detail, with
 * mMealIndex starting at -1, which is not a valid list index.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class CarDetailJsonBean : BaseBean() {

    // 套餐信息序列号
    var mMeals: ArrayList<MealBean>? = null
    // 选择下来的套餐原始位置
    var mMealIndex = -1
    // 车型id
    var car_type_id: String? = null
    // 车辆信息对象
    var carDetail: CarTypeDetailResult? = null
}

/*
 * Declares the callbacks a presenter uses to fill an inspection page: mileage and fuel labels, the
 * accessory list, two photo URLs, the inspection items, and whether content or an empty state
 * shows.
 */
package com.valsatro.school.mvp.orderlist.checkcarlist

import com.ixvevik.sineo.library.bean.ValidatesBean
import com.ixvevik.sineo.library.callback.PayCallback

interface CheckCarListContract : PayCallback {
    interface CheckCarListView : PayCallback {

        //显示取车/还车里程
        fun showMileage(milesName:String,milesValue:String,feulName:String,feulValue:String)

        //显示车物
        fun showCarThings(list:List<String>?)

        //显示取/还车的图片地址
        fun showImageUrls(fuelUrl:String?,frontUrl:String?)

        //显示验车详情
        fun showValidates(isTakeCar:Boolean,validates:List<ValidatesBean>?)

        //显示内容
        fun showContentOrEmpty(hasContent:Boolean)
    }
}

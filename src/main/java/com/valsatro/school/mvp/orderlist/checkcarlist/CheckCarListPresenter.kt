/*
 * Turns a fragment's arguments into view calls. It reads the type and order detail from the bundle
 * and picks the pick-up or return record from the order's usage. It then formats mileage and fuel
 * text and passes each part to the view. It also starts the screens for one inspection item or a
 * full-size photo.
 */
package com.valsatro.school.mvp.orderlist.checkcarlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.valsatro.school.activity.ShowBigImageActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.CheckCarBean
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.ValidatesBean

class CheckCarListPresenter(context: Context, view: CheckCarListContract.CheckCarListView) : BasePresenter<CheckCarListContract.CheckCarListView>(context, view) {
    private var orderType:String?=null
    private var orderDetail:OrderDetailResult?=null

    companion object

    //根据参数显示取车或还车信息
    fun handleArguments(bundle: Bundle?){
        orderType = bundle?.getString("TYPE")
        orderDetail = bundle?.getSerializable("ORDER_DETAIL") as OrderDetailResult?

        orderType?.apply {
            // "TAKE_CAR" always fills the page, with defaults when the record is null.
            // "RETURN_CAR" switches to the empty state when there is no return record. Any other
            // type, or a null type, shows nothing.
            when(this){
                "TAKE_CAR" -> {
                    showCarDetail(true, orderDetail?.usage?.take_car)
                }
                "RETURN_CAR" -> {
                    val returnBean = orderDetail?.usage?.return_car
                    view.showContentOrEmpty(returnBean != null)
                    returnBean?.apply { showCarDetail(false,this) }
                }
            }
        }
    }

    //显示详情
    private fun showCarDetail(isTakeCar:Boolean,bean: CheckCarBean?){
        var milesName:String  = if (isTakeCar) "取车里程" else "还车里程"
        var feulName:String  =if (isTakeCar) "取车油(电)量" else "还车油(电)量"

        // A null value falls back to zero: miles 1200 gives "1200KM", and null gives "0KM".
        var milesValue = "${bean?.miles ?: 0}KM"
        // When transmission equals "ET" the fuel shows as a percentage, so "80" gives "80%" and
        // null gives "0%". Otherwise the raw fuel string shows, or "0/16" when it is null.
        var feulValue = if (TextUtils.equals(orderDetail?.transmission,"ET")) "${bean?.fuel?:"0"}%" else  bean?.fuel?:"0/16"

        view.showMileage(milesName,milesValue,feulName,feulValue)

        view.showCarThings(bean?.accessories)

        view.showImageUrls(bean?.fuel_url,bean?.front_url)

        view.showValidates(isTakeCar,bean?.validates)
    }

    fun openCheckImage(bean: ValidatesBean?){
        context.startActivity(Intent(context,CheckCarImageActivity::class.java).apply {
            putExtra("VALIDATES",bean)
        })
    }

    fun openBigImage(url:String?){
        // An empty or null URL starts nothing, so tapping a frame without a photo does nothing.
        if (TextUtils.isEmpty(url)){
            return
        }
        context.startActivity(Intent(context, ShowBigImageActivity::class.java).apply {
            putExtra("IMG_URI", url)
            putExtra("UNNEED", "UNNEED")
        })
    }
}

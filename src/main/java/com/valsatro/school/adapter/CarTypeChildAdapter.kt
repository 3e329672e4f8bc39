/*
 * Binds each CarTypeBean in a car-type list to one row, filling in the photo, name, basics line,
 * coupon message, prices and tag rows. It then switches the whole row between a bookable state and
 * a non-rentable one by non_rent. The private helpers rebuild each tag row by inflating one small
 * view per tag into its container, using the context passed in. Clicks on the image area, info
 * area and price-calendar area go through MyListener, which reports to the optional
 * OnCarTypeActionListener.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.CarBasicsBean
import com.ixvevik.sineo.library.bean.CarTypeBean

/**
 * 车型列表-子级列表
 */
class CarTypeChildAdapter(private val context: Context, private val listener: OnCarTypeActionListener?) : EasyRecyclerViewAdapter() {

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_car_type_child)
    }

    override fun getRecycleViewItemType(p0: Int): Int {
        return 0
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val carImgRl = holder?.findViewById(R.id.car_img_rl) as RelativeLayout?
        val carInfoRl = holder?.findViewById(R.id.car_info_rl) as RelativeLayout?
        val carPhotoSdv = holder?.findViewById(R.id.car_photo_sdv) as SimpleDraweeView?
        val recommendTagIv = holder?.findViewById(R.id.tag_recommend_iv) as ImageView?       //推荐
        val carTypeTv = holder?.findViewById(R.id.car_type_tv) as TextView?                  //车型
        val carSpecialIv = holder?.findViewById(R.id.car_special_iv) as ImageView?           //特价车
        val carBasicsTv = holder?.findViewById(R.id.car_basics_tv) as TextView?              //基本
        val couponLl = holder?.findViewById(R.id.coupon_ll) as LinearLayout?                 //综合优惠的Layout
        val couponTv = holder?.findViewById(R.id.coupon_tv) as TextView?                     //综合优惠
        val priceNameTv = holder?.findViewById(R.id.price_name_tv) as TextView?              //价格名称
        val carPriceTv = holder?.findViewById(R.id.car_price_tv) as TextView?                //价格
        val deletePriceTv = holder?.findViewById(R.id.delete_price_tv) as TextView?          //删除线价格
        deletePriceTv?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        val tag2Ll = holder?.findViewById(R.id.tag2_ll) as LinearLayout?                    //第二行标签
        val serviceTagsLl = holder?.findViewById(R.id.service_tags_ll) as LinearLayout?      //服务标签
        val configureTagsLl = holder?.findViewById(R.id.configure_tags_ll) as LinearLayout?  //配置标签
        val activitiesLl = holder?.findViewById(R.id.activities_ll) as LinearLayout?         //活动标签
        val listPriceCalendarlayout = holder?.findViewById(R.id.list_price_calendar) as LinearLayout?    //价格日历Layout
        val nonRentTv = holder?.findViewById(R.id.no_rent_tv) as TextView?                   //不可租
        val couponActivitiesLl = holder?.findViewById(R.id.coupon_activities_ll) as LinearLayout?    //优惠活动layout
        val priceLl = holder?.findViewById(R.id.price_ll) as LinearLayout?                   //价格layout
        val bookBtnIv = holder?.findViewById(R.id.book_btn_iv) as ImageView?                 //立即预定按钮
        val car = list[position] as CarTypeBean

        // A missing pic or pic1 passes an empty string instead of null to the image view.
        carPhotoSdv?.setImageURI(car.pics?.pic1 ?: "")
        recommendTagIv?.visibility = if (car.recommend == true) View.VISIBLE else View.GONE
        carTypeTv?.text = car.car_type_name ?: ""
        carBasicsTv?.text = setCarBasics(car.basics)
        // The coupon row shows only when coupon_msg is non-empty; the text is still set every
        // time, so a recycled row never keeps an old message.
        couponLl?.visibility = if (!TextUtils.isEmpty(car.coupon_msg)) View.VISIBLE else View.GONE
        couponTv?.text = car.coupon_msg ?: ""
        setPriceText(car, priceNameTv, carPriceTv, deletePriceTv)
        setActivitiesLayout(car, activitiesLl)

        //点击事件
        carImgRl?.setOnClickListener(MyListener(car, position))
        carInfoRl?.setOnClickListener(MyListener(car, position))
        listPriceCalendarlayout?.setOnClickListener(MyListener(car, position))

        // Both branches set the same views one way or the other, because rows are recycled and a
        // bookable car may reuse a holder last bound to a non-rentable one. The listeners are
        // attached above first, because setOnClickListener makes a view clickable; the false
        // settings here must come after them.
        if (car.non_rent == 1) {
            //不可租
            nonRentTv?.visibility = View.VISIBLE
            couponActivitiesLl?.visibility = View.GONE
            priceLl?.visibility = View.GONE
            carInfoRl?.isClickable = false
            bookBtnIv?.setImageResource(R.mipmap.btn_book_disable)
            tag2Ll?.visibility = View.GONE
            carSpecialIv?.visibility = View.GONE
            // Half opacity fades the photo of a car that cannot be rented; the other branch puts
            // it back to 1.
            carPhotoSdv?.alpha = 0.5f
            carImgRl?.isClickable = false
            listPriceCalendarlayout?.isClickable = false
        } else {
            nonRentTv?.visibility = View.GONE
            couponActivitiesLl?.visibility = View.VISIBLE
            priceLl?.visibility = View.VISIBLE
            carInfoRl?.isClickable = true
            bookBtnIv?.setImageResource(R.mipmap.btn_book)

            //标签
            setTagsLayout(car, tag2Ll, serviceTagsLl, configureTagsLl)

            //特价车
            carSpecialIv?.visibility = if ((car.activity_tags?.size ?: 0) > 0
                    && TextUtils.equals(car.activity_tags?.get(0), "特价车")) View.VISIBLE else View.GONE
            carPhotoSdv?.alpha = 1f
            carImgRl?.isClickable = true
            listPriceCalendarlayout?.isClickable = true
        }
    }

    /**
     * Joins the basics into one line: carriage first, then displacement after " | " if something
     * comes before it, then transmission_name with no separator, then capacity followed by 座,
     * which is always added. For example, carriage 三厢, displacement 1.5L, transmission 自动 and
     * capacity 5 give "三厢 | 1.5L自动 | 5座"; a null basics gives an empty string.
     */
    private fun setCarBasics(basics: CarBasicsBean?): String {
        if (basics == null) return ""
        val sb = StringBuilder()
        //carriage
        if (!TextUtils.isEmpty(basics.carriage)) sb.append(basics.carriage)
        //displacement
        if (!TextUtils.isEmpty(basics.displacement)) {
            if (sb.isNotEmpty()) sb.append(" | ")
            sb.append(basics.displacement)
        }
        //transmission_name
        if (!TextUtils.isEmpty(basics.transmission_name)) {
            sb.append(basics.transmission_name)
        }
        //capacity
        if (sb.isNotEmpty()) sb.append(" | ")
        sb.append("${basics.capacity}座")
        return sb.toString()
    }

    /**
     * Chooses the label and numbers by avg_final. When it is zero or more, the row shows 券后日均 with
     * avg_final and a struck-out ¥avg; otherwise it shows 日均 with avg and an empty struck-out
     * field. With avg_final 180 and avg 200, the row reads 券后日均 180 and ¥200.
     */
    private fun setPriceText(car: CarTypeBean?, priceNameTv: TextView?, carPriceTv: TextView?, deletePriceTv: TextView?) {
        if ((car?.prices?.avg_final ?: 0) >= 0) {
            priceNameTv?.text = "券后日均"
            carPriceTv?.text = car?.prices?.avg_final.toString()
            deletePriceTv?.text = "¥${car?.prices?.avg}"
        } else {
            priceNameTv?.text = "日均"
            carPriceTv?.text = car?.prices?.avg.toString()
            deletePriceTv?.text = ""
        }
    }

    private fun setActivitiesLayout(car: CarTypeBean?, activitiesLl: LinearLayout?) {
        if ((car?.activities?.size ?: 0) > 0) {
            activitiesLl?.visibility = View.VISIBLE
            // Clearing first is needed because the holder may come from another car, whose
            // activity tags would otherwise stay and be added to.
            activitiesLl?.removeAllViews()
            // The !! cannot throw here, since the size check above passes only for a non-null car
            // with a non-null list.
            for (activity in car?.activities!!) {
                // Each tag gets its own inflated view with no parent; addView then attaches it to
                // the container.
                val view = View.inflate(context, R.layout.layout_tag_activities_item, null)
                val tagTv = view?.findViewById(R.id.activity_tag_tv) as TextView
                tagTv.text = activity.tag
                activitiesLl?.addView(view)
            }
        } else {
            activitiesLl?.visibility = View.GONE
        }
    }

    /**
     * Shows the second tag row only if service_tags or configure_tags has entries; otherwise it
     * returns early and leaves the inner containers as they were inside the hidden row. Each list
     * that has entries is cleared and rebuilt like the activities, both using the
     * layout_tag_service_item view.
     */
    private fun setTagsLayout(car: CarTypeBean?, tag2Ll: LinearLayout?, serviceTagsLl: LinearLayout?, configureTagsLl: LinearLayout?) {
        val hasServiceTag = (car?.service_tags?.size ?: 0) > 0
        val hasConfigTags = (car?.configure_tags?.size ?: 0) > 0
        if (hasServiceTag || hasConfigTags) {
            tag2Ll?.visibility = View.VISIBLE
        } else {
            tag2Ll?.visibility = View.GONE
            return
        }

        if ((car?.service_tags?.size ?: 0) > 0) {//服务标签
            serviceTagsLl?.visibility = View.VISIBLE
            serviceTagsLl?.removeAllViews()
            for (tagString in car?.service_tags!!) {
                val view = View.inflate(context, R.layout.layout_tag_service_item, null)
                val tagTv = view?.findViewById(R.id.tag_tv) as TextView
                tagTv.text = tagString
                serviceTagsLl?.addView(view)
            }
        } else {
            serviceTagsLl?.visibility = View.GONE
        }

        if ((car?.configure_tags?.size ?: 0) > 0) {//配置标签
            configureTagsLl?.visibility = View.VISIBLE
            configureTagsLl?.removeAllViews()
            for (tagString in car?.configure_tags!!) {
                val view = View.inflate(context, R.layout.layout_tag_service_item, null)
                val tagTv = view?.findViewById(R.id.tag_tv) as TextView
                tagTv.text = tagString
                configureTagsLl?.addView(view)
            }
        } else {
            configureTagsLl?.visibility = View.GONE
        }
    }

    //设置监听
    inner class MyListener(private val carBean: CarTypeBean, private val position: Int) : View.OnClickListener {
        /**
         * One listener class serves three views and tells them apart by view id; any other id is
         * ignored. The calendar callback gets only the bean, while the other two also get the
         * position given when the row was bound.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.car_img_rl -> {
                    //图片点击事件
                    listener?.onCarImageClick(carBean, position)
                }
                R.id.car_info_rl -> {
                    //车辆详情
                    listener?.onCarInfoClick(carBean, position)
                }
                R.id.list_price_calendar -> {
                    //价格日历
                    listener?.onCalendarClick(carBean)
                }
            }
        }

    }


    /**
     * Callbacks for the three clickable areas of a row; the listener given to the adapter may be
     * null, and then clicks do nothing.
     */
    interface OnCarTypeActionListener {
        fun onCalendarClick(carBean: CarTypeBean)

        fun onCarImageClick(carBean: CarTypeBean, position: Int)

        fun onCarInfoClick(carBean: CarTypeBean, position: Int)
    }

}

/*
 * Binds each SiteBean row of a site list: a background image, name, tag icons, rating, business
 * hours, address, the first promotion and a nested list of car types. onBindRecycleViewHolder
 * looks up each view in the holder and passes it to a private bind helper, and each helper shows
 * or hides its section depending on whether the bean's data is empty. Clicks on the row, its
 * activities strip and the nested CarTypeChildAdapter all go through MyListener objects, which
 * forward them to the one OnSiteItemListener given to setOnSiteItemListener. If no listener is
 * set, clicks do nothing. setEmptyMessage is read at bind time, so rows bound earlier keep their
 * old text.
 */
package com.valsatro.school.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.DefaultItemAnimator
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.CarTypeBean
import com.ixvevik.sineo.library.bean.PromotionActivityBean
import com.ixvevik.sineo.library.bean.SiteBean
import com.ixvevik.sineo.library.util.UiHelper
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.widget.ErrorPageView

class CarTypeListAdapter(private val context: Context) : EasyRecyclerViewAdapter() {

    /**
     * Backgrounds are assigned by row position in a repeating cycle rather than taken from the
     * site data.
     */
    private val bgImages = intArrayOf(
            R.mipmap.bg_001,
            R.mipmap.bg_002,
            R.mipmap.bg_003,
            R.mipmap.bg_004,
            R.mipmap.bg_005,
            R.mipmap.bg_006,
            R.mipmap.bg_007,
            R.mipmap.bg_008,
            R.mipmap.bg_009,
            R.mipmap.bg_010)

    /**
     * Tip shown in the error page of a row whose site has no car types; null falls back to an
     * empty string.
     */
    private var emptyMessage:String? = null
    /**
     * Single receiver for every click that MyListener forwards; it stays null until
     * setOnSiteItemListener is called.
     */
    private var siteItemListener: OnSiteItemListener? = null

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_car_type_list)
    }

    @SuppressLint("SetTextI18n")
	override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, i: Int) {
       // Assumes every list entry is a SiteBean; any other type throws ClassCastException here.
       val siteBean = list[i] as SiteBean

        // bind site image
        val ivBgSite = holder?.findViewById(R.id.iv_bg_site) as SimpleDraweeView?
        ivBgSite?.setActualImageResource(bgImages[i % bgImages.size])
        // Focus point (0,0) anchors the cropped image at its top-left corner. The image index
        // wraps with i % 10, so row 13 gets bg_004 (index 3).
        ivBgSite?.hierarchy?.setActualImageFocusPoint(PointF(0f, 0f))

        // bind site name
        val tvName = holder?.findViewById(R.id.tv_name) as TextView?
        tvName?.text = siteBean.name

        // bind site tags
        val llTags = holder?.findViewById(R.id.ll_tags) as LinearLayout?
        bindTags(llTags, siteBean)

        // bind site mark info
        val tvMarkInfo = holder?.findViewById(R.id.tv_mark_info) as TextView?
        bindMark(tvMarkInfo, siteBean)

        // bind site business hour
        val tvBusinessHour = holder?.findViewById(R.id.tv_business_hour) as TextView?
        bindBusinessHour(tvBusinessHour, siteBean)

        // bind site address
        val tvAddress = holder?.findViewById(R.id.tv_address) as TextView?
        val tvDistance = holder?.findViewById(R.id.tv_distance) as TextView?
        bindAddress(tvAddress, tvDistance, siteBean)

        // bind site activities click
        val llSiteActivities = holder?.findViewById(R.id.ll_site_activities) as LinearLayout?
        llSiteActivities?.setOnClickListener(MyListener(siteBean.activities))

        // bind site activities
        val rlActivityAll =
                holder?.findViewById(R.id.rl_activity_all) as RelativeLayout?
        val tvActivityTag = holder?.findViewById(R.id.tv_activity_tag) as TextView?
        val tvActivityDes = holder?.findViewById(R.id.tv_activity_des) as TextView?
        val tvActivityNum = holder?.findViewById(R.id.tv_activity_num) as TextView?
        bindActivities(rlActivityAll, tvActivityTag, tvActivityDes, tvActivityNum, siteBean)



        // The error page, the nested car list and the load-all label switch together: either the
        // car list and label are shown, or only the error page is.
        val errorPage = holder?.findViewById(R.id.error_Page) as ErrorPageView?
        val carsRv = holder?.findViewById(R.id.carsRv) as EasyRecyclerView?
        val siteLoadAll = holder?.findViewById(R.id.tv_load_all) as TextView?



        // bind site car types

        if (siteBean.car_types != null && siteBean.car_types!!.size > 0){
            errorPage?.visibility = View.GONE
            carsRv?.visibility = View.VISIBLE
            siteLoadAll?.visibility = View.VISIBLE
            bindCarTypes(carsRv, siteBean, i)
        }else {
            errorPage?.visibility = View.VISIBLE
            carsRv?.visibility = View.GONE
            siteLoadAll?.visibility = View.GONE
            // The icon_car tip replaces the car list when car_types is null or empty.
            errorPage?.showTips(R.mipmap.icon_car,emptyMessage ?:"")
        }



        // The whole-row listener carries the adapter position so onSiteDetailClick can report
        // which row was tapped.
        val clSiteDetail = holder?.findViewById(R.id.cl_site_detail) as ConstraintLayout?
        clSiteDetail?.setOnClickListener(MyListener(i, siteBean))
    }

    override fun getRecycleViewItemType(i: Int): Int {
        return 0
    }
    
    /**
     * Recycled rows may still hold icons from another site, so the layout is cleared before the
     * new icons are added.
     */
    private fun bindTags(tagsLayout: LinearLayout?, siteBean: SiteBean)
    {
        if (siteBean.icon_tags != null && siteBean.icon_tags.size > 0) {
            tagsLayout?.visibility = View.VISIBLE
            tagsLayout?.removeAllViews()
            for (icon_tag in siteBean.icon_tags) {
                tagsLayout?.addView(UiHelper(context).createTagImage(icon_tag))
            }
        } else
            tagsLayout?.visibility = View.GONE
    }
    
    @SuppressLint("SetTextI18n")
    private fun bindMark(markView: TextView?, siteBean: SiteBean)
    {
        
        // The rating is hidden only when mark_hide equals 1; null or any other value shows it.
        if (siteBean.mark_hide == null || siteBean.mark_hide != 1){
            
            // Counts of 10000 or more are capped as 9999+, so 12000 shows "9999+条点评" and 250 shows
            // "250条点评".
            val markCountDesc = if ((siteBean.mark?.total_num ?: 0) >= 10000) {
                "9999+条点评"
            } else {
                siteBean.mark?.total_num?.toString() + "条点评"
            }
            markView?.text = "${siteBean.mark?.rate0}分 $markCountDesc"
        }else
            markView?.text = ""
    }
    
    private fun bindBusinessHour(businessHourView: TextView?, siteBean: SiteBean)
    {
        // Both times must be non-empty; if either one is missing, the full-day range 00:00 - 23:59
        // is shown instead.
        if (!TextUtils.isEmpty(siteBean.from_time) && !TextUtils.isEmpty(siteBean.to_time)) {
            businessHourView?.text = "营业时间 :  " + siteBean.from_time + " - " + siteBean.to_time
        } else {
            businessHourView?.text = "营业时间 :  00:00 - 23:59"
        }
    }
    
    @SuppressLint("SetTextI18n")
	private fun bindAddress(addressView: TextView?, distanceView: TextView?, siteBean: SiteBean)
    {
        val userLocationUtil = UserLocationUtil(context)
        addressView?.text = siteBean.address.toString()
    }
    
    private fun bindActivities(rlActivityAll: RelativeLayout?, tvActivityTag: TextView?, tvActivityDes: TextView?, tvActivityNum: TextView?, siteBean: SiteBean)
    {
        
        // Only the first activity's tag and description are shown, and the count label gives the
        // full list size, e.g. 3 activities give "3个活动".
        if ((siteBean.activities?.size ?: 0) > 0) {
            rlActivityAll?.visibility = View.VISIBLE
            tvActivityTag?.text = siteBean.activities?.get(0)?.tag ?: ""
            tvActivityDes?.text = siteBean.activities?.get(0)?.description ?: ""
            tvActivityNum?.text = siteBean.activities?.size.toString() + "个活动"
        } else {
            rlActivityAll?.visibility = View.GONE
        }
    }
    
    private fun bindCarTypes(carTypes: EasyRecyclerView?, siteBean: SiteBean, position: Int)
    {
        if (siteBean.car_types != null && siteBean.car_types!!.size > 0) {
            // A new child adapter is built on each bind. Its listener carries this row's position
            // and site, so child callbacks can report both the site row and the car item.
            val carTypeChildAdapter = CarTypeChildAdapter(context, MyListener(position, siteBean))
            carTypeChildAdapter.setList(siteBean.car_types)
            
            carTypes?.itemAnimator = DefaultItemAnimator()
            carTypes?.adapter = carTypeChildAdapter
            // The nested list is kept unfocusable so it does not take focus from the outer list.
            carTypes?.isFocusable = false
            carTypes?.isFocusableInTouchMode = false
        }
    }

    fun setEmptyMessage(msg:String){
        emptyMessage = msg
    }
    
    fun setOnSiteItemListener(siteItemListener: OnSiteItemListener)
    {
        this.siteItemListener = siteItemListener
    }
    
    /**
     * Callbacks for every tap in a site row. The position arguments are the site row index, and
     * the type argument is the child item position passed on by CarTypeChildAdapter.
     */
    interface OnSiteItemListener
    {
        fun onSiteDetailClick(index: SiteBean?, position: Int)
        
        fun onCarTypeClick(siteBean: SiteBean?, position: Int, carType: CarTypeBean?, type: Int)
        
        fun onCarTypeSelected(siteBean: SiteBean?, carType: CarTypeBean?)
        
        fun onActivitiesClick(activities: ArrayList<PromotionActivityBean>?)
        
        fun onCarTypeAction(siteBean: SiteBean?, position: Int, carType: CarTypeBean?, type: Int)
    }
    
    /**
     * Bridges row clicks and CarTypeChildAdapter callbacks to siteItemListener, adding the site
     * and row context stored when it was built.
     */
    inner class MyListener: View.OnClickListener, CarTypeChildAdapter.OnCarTypeActionListener
    {
        private var siteBean: SiteBean? = null
        private var position: Int = 0
        private var activities: ArrayList<PromotionActivityBean>? = null
        
        // Used for the row click and for car-type callbacks; activities stay null.
        constructor(position: Int, siteBean: SiteBean)
        {
            this.siteBean = siteBean
            this.position = position
        }
        
        // Used only for the activities strip; siteBean stays null and position stays 0.
        constructor(activities: ArrayList<PromotionActivityBean>?)
        {
            this.activities = activities
        }
        
        override fun onClick(v: View?)
        {
            // Dispatches by the clicked view's id, so one class can serve several views; any other
            // id is ignored.
            when (v?.id) {
                R.id.cl_site_detail -> {
                    siteItemListener?.onSiteDetailClick(siteBean, position)
                }
                R.id.ll_site_activities -> {
                    siteItemListener?.onActivitiesClick(activities)
                }
                
                else -> {
                }
            }
        }
        
        override fun onCarImageClick(carType: CarTypeBean, position: Int)
        {
            // The qualified position is the site row; the bare position is the car item's index
            // inside the nested list.
            siteItemListener?.onCarTypeClick(siteBean, this@MyListener.position, carType, position)
        }
        
        override fun onCarInfoClick(carType: CarTypeBean, position: Int)
        {
            siteItemListener?.onCarTypeAction(siteBean, this@MyListener.position, carType, position)
        }
        
        override fun onCalendarClick(carType: CarTypeBean)
        {
            siteItemListener?.onCarTypeSelected(siteBean, carType)
        }
    }
}

/*
 * Shows one car type's details, with its price, specs, pickup site and promotions. `initParams`
 * has the presenter read the launch intent, attaches the promotion adapter and then asks the
 * presenter to load the detail. The presenter fills the screen through the
 * `CarDetailContract.View` setters, which set texts and hide rows that have no data. Clicks,
 * including the sub-title tap, are forwarded to the presenter. A promotion tap opens a full-screen
 * popup whose WebView loads that promotion's page.
 */
package com.valsatro.school.mvp.car.details

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.webkit.WebView
import cn.sharesdk.framework.Platform
import com.valsatro.school.AppConfig
import com.valsatro.school.R
import com.valsatro.school.adapter.ActivityDetailAdapter
import com.ixvevik.sineo.library.base.MvpShareBaseActivity
import com.ixvevik.sineo.library.bean.CarTypeDetailRequest
import com.ixvevik.sineo.library.bean.PromotionActivityBean
import com.ixvevik.sineo.library.util.UiHelper
import kotlinx.android.synthetic.main.activity_cartype_info.*
import java.io.Serializable
import java.util.ArrayList

/**
 * 车型详情
 */
class CarTypeInfoActivity : MvpShareBaseActivity<CarDetailPresenter>(), View.OnClickListener, CarDetailContract.View {

    override fun getLayoutId(): Int {
        return R.layout.activity_cartype_info
    }

    override fun createPresenter(): CarDetailPresenter {
        return buildPresenter()
    }

    /**
     * Creates the presenter with this activity as both its context and its view.
     */
    protected fun buildPresenter(): CarDetailPresenter {
        return CarDetailPresenter(this, this)
    }

    override fun getShareType(): Int {
        return 3
    }

    override fun initViews() {

    }

    override fun initData() {
        // This sub-title text is the control that `initListeners` wires to `contactService`.
        setSubTitle("如何租车")
    }

    override fun initParams() {
        (presenter as CarDetailPresenter).readIntent(intent)
        // The adapter must be attached before `loadCarDetail`, because `showActivities` writes
        // through `adapter?.`, so data arriving while the adapter is null would be silently
        // dropped.
        adapter = ActivityDetailAdapter(this)
        activityRecyclerView.adapter = adapter
        (presenter as CarDetailPresenter).loadCarDetail()
    }

    override fun initListeners() {
        // The sub-title doubles as a button that contacts customer service, not a plain label.
        subTitle.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                (presenter as CarDetailPresenter).contactService()
            }
        })
        // The clicked row's item is cast to a nullable bean, so a missing item skips the popup
        // instead of throwing.
        adapter?.setOnItemClickListener { convertView, position ->
            (adapter?.getItem(position) as PromotionActivityBean?)?.let {
                setActivityPopup(convertView, it)
            }
        }
        ll_calender.setOnClickListener(this)
        ll_site_map_icon.setOnClickListener(this)
        ll_site_map.setOnClickListener(this)
        ll_site_phone.setOnClickListener(this)
        order_detail_service_phone_ll.setOnClickListener(this)
        ll_share.setOnClickListener(this)
        onBookCar.setOnClickListener(this)
    }

    /**
     * Each click is routed by view id, and both map controls lead to the same site detail. Ids not
     * listed are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.onBookCar -> (presenter as CarDetailPresenter).bookCar()
            R.id.ll_calender -> (presenter as CarDetailPresenter).openCalendar()
            R.id.ll_site_map_icon -> (presenter as CarDetailPresenter).openSiteDetail()
            R.id.ll_site_map -> (presenter as CarDetailPresenter).openSiteDetail()
            R.id.order_detail_service_phone_ll -> (presenter as CarDetailPresenter).openOnlineService()
            R.id.ll_site_phone -> (presenter as CarDetailPresenter).share()
            // Sharing first goes through the base class's storage permission request rather than
            // straight to the presenter.
            R.id.ll_share -> requestStoragePermission()
        }
    }

    /**
     * Stays null until `initParams` runs, which is why every use goes through a safe call.
     */
    private var adapter: ActivityDetailAdapter? = null

    override fun getShareParams(): Platform.ShareParams {
       // The share content is built by the presenter, which holds the loaded car data.
       return (presenter as CarDetailPresenter).buildShareParams()
    }

    override fun getShareAnchorView(): View {
        return carTypeInfoView
    }

    override fun setTitle(title: String) {
        setMainTitle(title)
    }

    override fun setCarImage(carTemplatePic: String) {
        // `4 / 3f` is float division, about 1.333, so the image keeps a 4:3 frame. Integer `4 / 3`
        // would give 1.
        car_info_img.setAspectRatio(4 / 3f)
        car_info_img.setImageURI(carTemplatePic)
    }

    override fun setCarriage(carriageIsNull: Boolean, carCarriage: String) {
        // When the carriage value is empty the whole row is hidden, but its text is still
        // assigned.
        car_detail_car_carriage_ll.visibility = if (carriageIsNull) View.GONE else View.VISIBLE
        car_detail_car_carriage_tv.text = carCarriage
    }

    override fun setTransmission(transmissionIsNull: Boolean, carType: String) {
        car_detail_car_type_ll.visibility = if (transmissionIsNull) View.GONE else View.VISIBLE
        car_detail_car_type_tv.text = carType
    }

    override fun setDisplacement(displacementIsNull: Boolean, carDisplacement: String) {
        car_detail_car_displacement_ll.visibility = if (displacementIsNull) View.GONE else View.VISIBLE
        car_detail_car_displacement_tv.text = carDisplacement
    }

    override fun setSeats(seats: String) {
        car_detail_car_capacity_tv.text = seats
    }

    override fun setHourPrice(carPerDayPriceFull: String) {
        car_detail_price_hour_tv.text = carPerDayPriceFull
    }

    override fun setMinimumRent(carMinPriceToString: String) {
        car_detail_price_minimum_tv.text = carMinPriceToString
    }

    override fun setAvgPrice(carDayPrice: String) {
        // Appends a trailing space to the day price before display.
        car_detail_price_day_tv.text = "$carDayPrice "
    }

    override fun showActivities(data: ArrayList<PromotionActivityBean>) {
        adapter?.setList(data)
        // The list is replaced and the whole RecyclerView is redrawn.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 根据优惠活动是否为空切换活动列表的显示
     * @param promotionIsNull
     */
    override fun setActivityEmptyState(promotionIsNull: Boolean) {
        // The promotion list and its divider line are always shown or hidden together.
        if (promotionIsNull) {
            activityRecyclerView.visibility = View.GONE
            activity_line_iv.visibility = View.GONE
        } else {
            activityRecyclerView.visibility = View.VISIBLE
            activity_line_iv.visibility = View.VISIBLE
        }
    }

    override fun setSiteName(pickUpSiteToString: String) {
        car_detail_site_name_tv.text = pickUpSiteToString
    }

    override fun setSiteAddress(pickUpSiteAddressToString: String) {
        car_detail_site_address_tv.text = pickUpSiteAddressToString
    }

    override fun setBusinessHours(carPickUpTimeToString: String) {
        car_detail_site_time_tv.text = carPickUpTimeToString
    }

    private fun setActivityPopup(view: View, bean: PromotionActivityBean) {
        // The popup is sized to the full display, so it covers the screen.
        var width = windowManager.defaultDisplay.width
        var height = windowManager.defaultDisplay.height
        var contentView = View.inflate(this, R.layout.car_detail_activity_pop, null)
        var popupLayout = contentView.findViewById(R.id.pop_conrent_ll) as LinearLayout
        var titleTv = contentView.findViewById(R.id.car_detail_activity_pop_title_tv) as TextView
        var pop_shadow_v = contentView.findViewById<View>(R.id.pop_shadow_v)
        var pop_cancel_iv = contentView.findViewById(R.id.pop_cancel_iv) as ImageView

        titleTv.text = bean.name
        var carDetailWv = contentView.findViewById(R.id.car_detail_activity_pop_wv) as WebView
        var webViewUtil = UiHelper(this)
        // The page URL is the channel name plus a fixed help path with the promotion id as a
        // query. For id 42 it ends with `activity.html?activityid=42`.
        webViewUtil.setupWebView(carDetailWv, "${AppConfig.getChannelName()}/app/help/activity.html?activityid=${bean.id}")
        var popupWindow = PopupWindow(contentView, width, height)
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        // A background drawable is set together with outside touch so that a touch outside the
        // content can dismiss the popup.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true
        // With `NO_GRAVITY` at offset 0,0 the popup is anchored to the top-left of the anchor
        // view's window.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
        // Tapping the shadow area or the cancel icon both dismiss the same popup instance.
        pop_shadow_v.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
        pop_cancel_iv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
    }

    companion object Launcher {
        /**
         * Builds the launch intent with the request stored as Serializable under `CAR_TYPE_INFO`
         * and the average price under `EXTRA_CAR_TYPE_AVG`. Whatever reads them must use these
         * exact keys.
         */
        fun start(context: Context, carTypeDetails: CarTypeDetailRequest, EXTRA_CAR_TYPE_AVG: String) {
            val intent = Intent(context, CarTypeInfoActivity::class.java)
            intent.putExtra("CAR_TYPE_INFO", carTypeDetails as Serializable)
            intent.putExtra("EXTRA_CAR_TYPE_AVG", EXTRA_CAR_TYPE_AVG)
            context.startActivity(intent)


        }
    }
}

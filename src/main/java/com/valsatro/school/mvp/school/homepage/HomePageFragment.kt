/*
 * Home screen fragment that forwards user actions to SchoolHomePresenter and renders whatever the
 * presenter pushes back through the view methods: city, school, date range, days, banners, themes
 * and the free-deposit card. initParams prepares the presenter's dates and the pull-to-refresh
 * header. It also makes the title bar transparent, subscribes to the sticky "HOME_PAGE" channel
 * and checks GPS. Each onResume starts the banner's auto-scroll and asks the presenter to check
 * the city and refresh, and onPause stops the scroll. Scrolling fades the title bar in.
 */
package com.valsatro.school.mvp.school.homepage

import android.arch.lifecycle.Observer
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import com.bumptech.glide.Glide
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.MvpBaseFragment
import com.ixvevik.sineo.library.bean.BannerBean
import com.ixvevik.sineo.library.bean.HomeThemeBean
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.widget.CustomRefreshView
import com.ixvevik.sineo.library.widget.NotifyingScrollView
import kotlinx.android.synthetic.main.fragment_home_page.*
import java.util.ArrayList
import java.util.Date

class HomePageFragment : MvpBaseFragment<SchoolHomePresenter>(), HomeContract.HomeContractView, View.OnClickListener {

    companion object {
        fun newInstance(): HomePageFragment {
            val args = Bundle()
            val fragment = HomePageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Kept as a field so the scroll listener can change its alpha after it is attached to
     * ll_title.
     */
    private var titleBackground: Drawable? = null

    override fun createPresenter(): SchoolHomePresenter = SchoolHomePresenter(_mActivity, this)

    override fun getLayoutId() = R.layout.fragment_home_page

    override fun initParams() {
        presenter.initDates()
        custom_refresh_view.setHorizontalFadingEdgeEnabled(false)
        custom_refresh_view.setChangedView(main_list_header_banner)
        custom_refresh_view.resetHeader()
        custom_refresh_view.setLastUpdated(Date().toLocaleString())
        titleBackground = resources.getDrawable(R.color.color_title_background)
        // Starts fully transparent; the scroll listener raises the alpha as the page scrolls down.
        titleBackground?.alpha = 0
        ll_title.setBackgroundDrawable(titleBackground)
        // Sticky observation also delivers a value posted before this fragment subscribed, and the
        // payload must be a Boolean or the cast throws.
        com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("HOME_PAGE").observeSticky(this, Observer<Any> {
            val hasGetCar = it as Boolean
            if (hasGetCar) {
                presenter.refreshView()
            }
        })
        CallDialog(_mActivity).checkGpsEnabled()
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {

    }

    override fun initListeners() {
        ll_main_city.setOnClickListener(this)
        ll_main_address.setOnClickListener(this)
        ll_main_get.setOnClickListener(this)
        ll_main_post.setOnClickListener(this)
        btn_choose_car.setOnClickListener(this)
        cl_rent_car_guide.setOnClickListener(this)
        // A pull on the header resets the city through the presenter rather than reloading
        // directly.
        custom_refresh_view.setOnHeaderRefreshListener(object : CustomRefreshView.OnHeaderRefreshListener {
            override fun onHeaderRefresh(view: CustomRefreshView?) {
                presenter.resetCity()
            }
        })
        scrollview.setOnScrollChangedListener(object : NotifyingScrollView.OnScrollChangedListener{
            override fun onScrolled(view: ScrollView?, l: Int, t: Int, oldl: Int, oldt: Int) {
                // The distance the content can scroll before the banner is hidden under the title
                // bar.
                val headerHeight = main_list_header_banner.height - ll_title.height
                LogUtil.logDebug("headerHeight ---- >>> $headerHeight")
                // The title bar fades in over the first third of the header
                val fadeDistance = headerHeight * 1 / 3
                // The offset is clamped to 0..fadeDistance. For example, a banner of 600 and a
                // title of 150 give 450 and a fadeDistance of 150, so t=75 gives 0.5 and any t ≥
                // 150 gives 1.
                val ratio = Math.min(Math.max(t, 0), fadeDistance) / fadeDistance.toFloat()
                // 0.5 gives 127.5, which toInt truncates to 127; at a ratio of 1 the background is
                // fully opaque at 255.
                val newAlpha = 255 * ratio
                LogUtil.logDebug("newAlpha ---- >>> $newAlpha")
                titleBackground?.alpha = newAlpha.toInt()
                // Made visible on every scroll; the title's alpha, not its visibility, does the
                // actual fading.
                home_page_title.visibility = View.VISIBLE
                home_page_title.alpha = ratio
            }
        })
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        // Only the six views registered in initListeners reach here; any other id does nothing.
        when (v?.id) {
            R.id.ll_main_city -> presenter.openCityPicker()
            R.id.ll_main_address -> presenter.openCityOrSchoolPicker()
            R.id.ll_main_get -> presenter.pickStartDate()
            R.id.ll_main_post -> presenter.pickEndDate()
            R.id.btn_choose_car -> presenter.openCarTypes()
            R.id.cl_rent_car_guide -> presenter.openFreeDeposit()
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val banner = main_list_header_banner
        banner.startAutoScroll()
        // Runs on every return to the screen, so the city check and the refresh repeat each time.
        presenter.checkCityAndLoad()
        presenter.refreshView()
    }

    override fun onPause() {
        // Stopped before super.onPause so the banner does not keep scrolling while the screen is
        // not in front.
        main_list_header_banner.stopAutoScroll()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showCityName(city: String) {
        tv_main_city.text = city
    }

    override fun showSchoolName(address: String) {
        tv_main_address.text = address
    }

    override fun showDateRange(getTime: String, postTime: String) {
        // Both pickup and return strings go to DateUtil, which fills the two date and two time
        // views.
        DateUtil.bindDateTexts(
                tv_main_get_date, tv_main_get_time,
                tv_main_post_date, tv_main_post_time,
                getTime, postTime)
    }

    override fun showDays(useTime: String) {
        tv_rent_use_time.text = useTime
    }

    override fun setSchoolSelected(isSelected: Boolean) {
        // Car selection stays disabled until the presenter reports a chosen school.
        btn_choose_car.isEnabled = isSelected
    }

    override fun showBanners(banners: ArrayList<BannerBean>?) {
        // The list may be null and is passed to the banner as it is.
        main_list_header_banner.setData(banners)
    }

    override fun showHomeThemes(home_themes: ArrayList<HomeThemeBean>) {
        bottom_info_view.setData(home_themes)
    }

    override fun setFreeDepositVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden card takes no layout space.
        cl_rent_car_guide.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showFreeDeposit(pic: String, title: String, desc: String) {
        Glide.with(this).load(pic).into(iv_rent_car_guide)
        tv_rent_car_guide_title.text = title
        tv_rent_car_guide_content.text = desc
    }

}

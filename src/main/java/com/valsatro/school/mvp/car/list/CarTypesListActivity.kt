/*
 * Lists rental car types grouped by site under a collapsing header that shows the chosen date
 * range and school. Taps, refreshes and bus events are passed to CarListPresenter, which answers
 * through the CarListContract.View2 callbacks to fill the header, the list or the error page. The
 * adapter is built in initParams, and the item listener in initListeners only attaches if the
 * adapter already exists. Choosing a car type caches its detail as JSON in AppCache, then routes
 * by the user's auth state.
 */
package com.valsatro.school.mvp.car.list

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.DefaultItemAnimator
import android.view.View
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.activity.CalendarActivity
import com.valsatro.school.adapter.CarTypeListAdapter
import com.valsatro.school.mvp.bookcar.BookCarActivity
import com.valsatro.school.mvp.user.auth.UserAuthActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.CarDetailJsonBean
import com.ixvevik.sineo.library.bean.CarTypeBean
import com.ixvevik.sineo.library.bean.CarTypeDetailResult
import com.ixvevik.sineo.library.bean.PromotionActivityBean
import com.ixvevik.sineo.library.bean.SiteBean
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.JsonUtil
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_car_models_list.*

/**
 * 选车列表
 *
 */
class CarTypesListActivity : MvpBaseActivity<CarListPresenter>(), View.OnClickListener, CarListContract.View2 {
    // Default header shows only the fixed title; showSelection later reveals the date and arrow
    // views hidden here.
    override fun showDefaultTitle() {
        title_name?.text = "选车列表"
        title_time?.visibility = View.GONE
        title_arrow?.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.activity_car_models_list

    override fun initViews() {
    }

    override fun initData() {
    }

    override fun isShowToolbar() = false

    // Stays null until initParams runs, and every use goes through ?. so earlier calls do nothing.
    private var adapter: CarTypeListAdapter? = null

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, CarTypesListActivity::class.java))
        }
    }

    override fun createPresenter(): CarListPresenter = CarListPresenter(this, this)

    // The saved selection is restored at once, and both bus observers are tied to this activity's
    // lifecycle, so they stop delivering once it is destroyed.
    override fun initParams() {
        adapter = CarTypeListAdapter(this)
        siteRv.setItemAnimator(DefaultItemAnimator())
        siteRv.setAdapter(adapter)
        siteRv.setHasFixedSize(true)
        siteRv.isFocusable = false
        siteRv.isFocusableInTouchMode = false
        presenter.restoreSelection()
        // The event payload is ignored; any post on this channel just re-reads the selection.
        LiveDataBus.getInstance().getChannel("CHANGE_SCHOOL").observe(this, Observer<Any> {
            presenter.restoreSelection()
        })
        // A login-state change reloads the car types, so the list reflects the new session.
        LiveDataBus.getInstance().getChannel("LOGGING_STATE").observe(this, Observer<Any> {
            presenter.loadCarTypes()
        })
    }

    override fun initListeners() {
        toolbar_back.setOnClickListener(this)
        rl_get_date.setOnClickListener(this)
        rl_get_school.setOnClickListener(this)
        title_layout.setOnClickListener(this)

        // stopRefreshing runs right after the load is requested, so the spinner hides without
        // waiting for the result.
        refresh_layout?.setRefreshListener(object : MySwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenter.loadCarTypes()
                refresh_layout?.stopRefreshing()
            }
        })

        // The vertical offset reported here is 0 when the bar is fully expanded and grows negative
        // as it collapses, e.g. -120 after scrolling 120px up.
        appbarlayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i ->
            presenter.onHorizontalDrag(i)
        })

        adapter?.setOnSiteItemListener(object : CarTypeListAdapter.OnSiteItemListener {
            override fun onSiteDetailClick(bean: SiteBean?, pos: Int) {
                // A null site or id reaches the presenter as an empty string, not null.
                presenter.openSiteDetail(bean?.siteid ?: "")
            }

            override fun onActivitiesClick(list: ArrayList<PromotionActivityBean>?) {
                presenter.showActivities(supportFragmentManager, list)
            }

            override fun onCarTypeClick(siteBean: SiteBean?, sitePos: Int, carTypeBean: CarTypeBean?, carPos: Int) {
                presenter.openCarTypeDetail(siteBean, carTypeBean)
            }

            override fun onCarTypeSelected(siteBean: SiteBean?, carTypeBean: CarTypeBean?) {
                // Selecting and the action button both pass site and car type ids, each falling
                // back to "" when null.
                presenter.selectCarType(siteBean?.siteid ?: "", carTypeBean?.car_type_id ?: "")
            }

            override fun onCarTypeAction(siteBean: SiteBean?, sitePos: Int, carTypeBean: CarTypeBean?, carPos: Int) {
                presenter.chooseCarType(siteBean?.siteid ?: "", carTypeBean?.car_type_id ?: "")
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_back -> onBackPressed()
            // Tapping the collapsed title expands the app bar again with animation.
            R.id.title_layout ->
                appbarlayout?.setExpanded(true, true)
            R.id.rl_get_date -> presenter.showDatePicker()
            R.id.rl_get_school -> presenter.openSchoolPicker()
        }
    }


    // The address replaces the default title text, while the date fills the previously hidden time
    // view.
    override fun showSelection(date: String, address: String) {
        title_time?.visibility = View.VISIBLE
        title_arrow?.visibility = View.VISIBLE
        title_time?.text = date
        title_name?.text = address
    }

    override fun showFromDate(date: String) {
        start_time_tv.text = date
    }

    override fun showToDate(date: String) {
        end_time_tv.text = date
    }

    override fun showSchoolName(school: String) {
        take_address_value_tv.text = school
    }


    // The message goes to the adapter's empty state, not the error page.
    override fun showMessage(msg: String) {
        adapter?.setEmptyMessage(msg)
    }


    // showSites and showErrorMessage toggle refresh_layout and errorPage oppositely, so only one
    // of them is visible after either call.
    override fun showSites(sites: ArrayList<SiteBean>) {
        errorPage.visibility = View.GONE
        refresh_layout.visibility = View.VISIBLE
        adapter?.setList(sites)
        adapter?.notifyDataSetChanged()
    }

    override fun showErrorMessage(msg: String) {
        refresh_layout.visibility = View.GONE
        errorPage.visibility = View.VISIBLE
        errorPage.showTips(R.mipmap.icon_car, msg)
    }


    // The whole result is passed as a Serializable extra under "cardetail" for CalendarActivity to
    // read.
    override fun showCarTypeDetail(response: CarTypeDetailResult) {

        val intent = Intent(this, CalendarActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("cardetail", response)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    // The detail is cached before branching, so BookCarActivity can read it from AppCache instead
    // of from the intent.
    override fun showOrderDetail(response: CarTypeDetailResult) {
        val cacheJson = CarDetailJsonBean().apply {
            car_type_id = response.car_type_id
            carDetail = response
        }
        val json = JsonUtil().entityToJson(cacheJson)
        AppCache(this).setCarDetailJson(json)
        // Checks run in order: pending auth goes to booking, a needed auth update opens
        // UserAuthActivity, and anything else shows a notice dialog.
        if (AuthState(this).isAuthPending()) {
            val intent = Intent(this, BookCarActivity::class.java)
            intent.putExtra("BOOK_CAR", "FromCarDetail")
            startActivity(intent)
        } else if (AuthState(this).needsAuthUpdate()) {
            UserAuthActivity.start(this)
        } else {
            val comments: String
            // User auth 7 shows the stored auth comments, school auth 3 shows a fixed refusal
            // text, and other states show a generic contact-support text.
            if (AuthState(this).getUserAuth() == 7) {
                comments = AuthState(this).getAuthComments()
            } else if (AuthState(this).getSchoolAuth() == 3) {
                comments = "您的学籍认证失败，不能下校园租车订单，您可以下载“示例出行”APP进行下单用车。"
            } else {
                comments = "请联系客服。"
            }
            DialogBuilder(this)
                    .build()
                    .setTitle("提示")
                    .setMessage(comments, true)
                    .setPositiveButton("我知道了", View.OnClickListener { })
                    .show()
        }
    }


}

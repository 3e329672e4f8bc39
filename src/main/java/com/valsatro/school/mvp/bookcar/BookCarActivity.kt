/*
 * Shows the order confirmation screen for booking a car and passes each user action to a
 * BookCarPresenter, which drives the screen back through the BookCarView methods. Setup runs in
 * the base class hooks: initParams has the presenter parse the launching intent, send the first
 * price request, and take the service item holders from the optional service view. Clicks, edits
 * in the recommend code field and results from other screens all go to the presenter, while the
 * show and set methods only write what they receive into views. Submitting works only while the
 * agreement box is checked, and the screen closes itself after moving on to the cashier or to the
 * order detail.
 */
package com.valsatro.school.mvp.bookcar

import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.valsatro.school.R
import com.valsatro.school.adapter.BookRulesAdapter
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity
import com.valsatro.school.utils.HelpPageNavigator
import com.valsatro.school.widget.OptionalServiceView
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.InsuredBean
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.ReminderBean
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.widget.CustomBottomLayout
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Acts as both the view and, through onClick, the click listener for most rows; views are looked
 * up with findViewById on each use rather than kept in fields.
 */
class BookCarActivity : MvpBaseActivity<BookCarPresenter>(), View.OnClickListener, BookCarContract.BookCarView {

    companion object {
        /**
         * Casts the base class's presenter. createPresenter always supplies a BookCarPresenter,
         * so the cast holds while that stays true.
         */
        fun presenterOf(activity: BookCarActivity): BookCarPresenter = activity.presenter as BookCarPresenter
    }

    override fun createPresenter(): BookCarPresenter = BookCarPresenter(this, this)

    /**
     * Created once in initViews and reused; showRules fills it and attaches it to the rules list.
     */
    private var rulesAdapter: BookRulesAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_book_car
    }

    override fun initViews() {
        rulesAdapter = BookRulesAdapter()
    }

    override fun initData() {
        setMainTitle("订单确认")
        setMainIcon(R.mipmap.icon_service)
    }

    override fun initParams() {
        // The intent is parsed before the price request is built and before the insurances are
        // read, so both come after the presenter has the launch data.
        val presenter = presenterOf(this)
        presenter.parseIntent(intent)

        // Submit starts enabled here; later calls to updateSubmitState also require the agreement
        // box to be checked.
        findViewById<CustomBottomLayout>(R.id.bookAddOrder).setSubmitEnabled(true)
        presenter.calcPrice(presenter.buildCalcRequest())

        // The scroll view and bottom bar are handed to the optional service view along with the
        // presenter's insurance list, and the holders it returns go back to the presenter.
        val viewHolders = findViewById<OptionalServiceView>(R.id.optionalView).bindServiceItems(
                presenter.insurances,
                findViewById<NestedScrollView>(R.id.scrollView),
                findViewById<CustomBottomLayout>(R.id.bookAddOrder)
        )
        // The returned list is cast to ArrayList because setViewHolders takes that type; any other
        // list type would throw a ClassCastException here.
        presenter.setViewHolders(viewHolders as ArrayList<OptionalServiceView.ServiceItemHolder>)

        val appCache = AppCache(this)
        val petrolView = findViewById<SimpleDraweeView>(R.id.petrolView)
        // The gas station banner shows only when the cached gas station URL is non-empty, and its
        // picture comes from the separate cached picture value.
        petrolView.visibility = if (TextUtils.isEmpty(appCache.getGasStationUrl())) View.GONE else View.VISIBLE
        if (!TextUtils.isEmpty(appCache.getGasStationUrl())) {
            findViewById<SimpleDraweeView>(R.id.petrolView).setImageURI(appCache.getGasStationPic()
            )
        }
    }

    override fun initListeners() {
        // The title bar icon opens the service notice.
        mainIcon.setOnClickListener { view ->
            presenterOf(this).openServiceNotice()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<LinearLayout>(R.id.mLayoutFromAddress).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLayoutToAddress).setOnClickListener(this)
        findViewById<ImageView>(R.id.goDiscountTips).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLayoutActivity).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLayoutCoupons).setOnClickListener(this)
        findViewById<CheckBox>(R.id.bookWkCoin).setOnClickListener(this)
        findViewById<TextView>(R.id.onBookRule).setOnClickListener(this)
        findViewById<TextView>(R.id.onBackRule).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLayoutAgreement).setOnClickListener(this)
        findViewById<TextView>(R.id.onAgreement).setOnClickListener(this)
        findViewById<SimpleDraweeView>(R.id.petrolView).setOnClickListener(this)
        findViewById<ImageView>(R.id.goInvite).setOnClickListener(this)
        // Changes inside the optional service view make the presenter recalculate the price.
        findViewById<OptionalServiceView>(R.id.optionalView).setOnCalcListener(object : OptionalServiceView.CalcListener {
            override fun onCalc() {
                presenterOf(this@BookCarActivity).refreshCalc()
            }
        })
        findViewById<CustomBottomLayout>(R.id.bookAddOrder).setListener(object : CustomBottomLayout.OrderAddListener {
            override fun onSubmitClick() {
                presenterOf(this@BookCarActivity).submit(this@BookCarActivity)
                // Marks in AppCache that user details need refreshing; this runs right after
                // submit is called, whatever submit ends up doing.
                AppCache(this@BookCarActivity).setNeedToRefreshUserDetail(true)
            }

            override fun onCostDetailClick() {
                presenterOf(this@BookCarActivity).openCostDetail()
            }
        })
        findViewById<EditText>(R.id.et_recommend_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Every edit sends the whole current text of the recommend code field to the
                // presenter.
                presenterOf(this@BookCarActivity).setInviterCode(s.toString())
            }
        })
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // With a null view no branch matches, but the click is still tracked below.
        when (view?.id) {
            R.id.goInvite -> HelpPageNavigator(this).openInviteCodeExplain()
            R.id.goDiscountTips -> presenterOf(this).openRules()
            R.id.mLayoutActivity -> presenterOf(this).openActivities(this)
            R.id.mLayoutCoupons -> presenterOf(this).openCoupons(this)
            R.id.bookWkCoin -> presenterOf(this).toggleWkcoin(findViewById<CheckBox>(R.id.bookWkCoin).isChecked)
            R.id.onBookRule -> presenterOf(this).openDeposit()
            R.id.onBackRule -> presenterOf(this).openInsuranceInfo()
            R.id.mLayoutAgreement -> {
                // Tapping the agreement row flips the box, and the new state sets the submit
                // button: checked enables it, unchecked disables it, because updateSubmitState
                // also reads the box.
                findViewById<CheckBox>(R.id.agreeBox).isChecked = !findViewById<CheckBox>(R.id.agreeBox).isChecked
                updateSubmitState(findViewById<CheckBox>(R.id.agreeBox).isChecked)
            }
            R.id.onAgreement -> presenterOf(this).openPolicy()
            // Tapping the banner hides it; nothing on this screen shows it again until initParams
            // runs.
            R.id.petrolView -> findViewById<SimpleDraweeView>(R.id.petrolView).visibility = View.GONE
        }

        // Tracking runs after every branch, including clicks on views that have no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from screens started for this activity, such as coupons and activities, are
        // handed to the presenter after the base class has seen them.
        presenterOf(this).handleActivityResult(requestCode, resultCode, data)
    }

    override fun showCarPic(pic: String) {
        findViewById<SimpleDraweeView>(R.id.bookCarImg).setImageURI(pic)
    }

    override fun showCarType(carTypeName: String) {
        findViewById<TextView>(R.id.bookCarType).text = carTypeName
    }

    override fun showCarInfo(carBasicInfo: String) {
        findViewById<TextView>(R.id.bookCarInfo).text = carBasicInfo
    }

    override fun showPrompt(prompt: String) {
        CallDialog(this).showMessageDialog(this, prompt)
    }

    override fun showFromTime(fromTime: String) {
        findViewById<TextView>(R.id.bookFromTime).text = fromTime
    }

    override fun showFromAddress(address: String) {
        findViewById<TextView>(R.id.bookFromAddress).text = address
    }

    override fun showToTime(toTime: String) {
        findViewById<TextView>(R.id.bookToTime).text = toTime
    }

    override fun showToAddress(address: String) {
        findViewById<TextView>(R.id.bookToAddress).text = address
    }

    override fun showCouponCount(avai: String) {
        findViewById<TextView>(R.id.mCountCoupon).text = avai
    }

    override fun showActivityCount(avai: String) {
        findViewById<TextView>(R.id.mCountActivity).text = avai
    }

    override fun showActivityInfo(info: String, color: Int, hideArrow: Boolean) {
        findViewById<TextView>(R.id.bookActivityInfo).text = info
        // The color argument is a color resource id, resolved through ContextCompat; hideArrow set
        // to true removes the row's arrow.
        findViewById<TextView>(R.id.bookActivityInfo).setTextColor(ContextCompat.getColor(this, color))
        findViewById<ImageView>(R.id.arrowActivity).visibility = if (hideArrow) View.GONE else View.VISIBLE
    }

    override fun showCouponInfo(info: String, color: Int, hideArrow: Boolean) {
        findViewById<TextView>(R.id.bookCouponInfo).text = info
        findViewById<TextView>(R.id.bookCouponInfo).setTextColor(ContextCompat.getColor(this, color))
        findViewById<ImageView>(R.id.arrowCoupon).visibility = if (hideArrow) View.GONE else View.VISIBLE
    }

    override fun showWkCoinCount(avai: String) {
        findViewById<TextView>(R.id.mCountWkCoin).text = avai
    }

    override fun showWkCoinInfo(amount: String) {
        findViewById<TextView>(R.id.bookWkCoinInfo).text = amount
    }

    override fun setWkCoinChecked(checked: Boolean) {
        findViewById<CheckBox>(R.id.bookWkCoin).isChecked = checked
    }

    /**
     * Passing true hides the coin row and its divider; false shows both.
     */
    override fun setWkCoinLayoutVisible(hidden: Boolean) {
        if (hidden) {
            findViewById<ImageView>(R.id.divider2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLayoutWkCoin).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.divider2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.mLayoutWkCoin).visibility = View.VISIBLE
        }
    }

    override fun showRules(reminder: ArrayList<ReminderBean>) {
        LogUtil.logDebug("==============>>>>>>> " + reminder)
        // Each call replaces the adapter's list and attaches the adapter to the rules list again.
        rulesAdapter?.setList(reminder)
        findViewById<EasyRecyclerView>(R.id.bookRulesRv).setAdapter(rulesAdapter)
    }

    override fun showVipHint(warm: String, visible: Boolean) {
        findViewById<TextView>(R.id.bookVipHint).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.bookVipHint).text = warm
    }

    override fun showOrderAmount(amount: String) {
        findViewById<CustomBottomLayout>(R.id.bookAddOrder).setOrderAddData(amount)
    }

    override fun updateSubmitState(enabled: Boolean) {
        // Submit is enabled only when the caller allows it and the agreement box is checked; for
        // example, enabled true with the box unchecked still disables it.
        if (enabled && findViewById<CheckBox>(R.id.agreeBox).isChecked) {
            findViewById<CustomBottomLayout>(R.id.bookAddOrder).setSubmitEnabled(true)
        } else {
            findViewById<CustomBottomLayout>(R.id.bookAddOrder).setSubmitEnabled(false)
        }
    }

    override fun goToCashier(result: OrderDetailResult) {
        CashierDeskActivity.start(this, "RENT", result)
        // Finishing after the start means Back from the cashier does not return to this
        // confirmation screen.
        finish()
    }

    override fun goToOrderDetail(orderID: String) {
        val intent = Intent(this, OrderDetailActivity::class.java)
        // The order id is passed under the key ORDER_ID.
        intent.putExtra("ORDER_ID", orderID)
        startActivity(intent)
        finish()
    }

    override fun setBookTimeLimit(limit: String) {
        // The button's listener is empty, so the dialog only informs the user.
        DialogBuilder(this).build().setMessage(limit, true).setPositiveButton("我知道了", View.OnClickListener { }).show()
    }

    /**
     * Takes a View so its signature matches a click handler; the view itself is not used.
     */
    fun toServiceOption(v: View) {
        presenterOf(this).openHelp()
    }

    /**
     * The service counts as valid when the optional service view reports an insured selection.
     */
    override fun isServiceValid(): Boolean = findViewById<OptionalServiceView>(R.id.optionalView).isInsuredSelected

    override fun getInsuredPersons(): ArrayList<InsuredBean> {
        val vi: ArrayList<InsuredBean> = findViewById<OptionalServiceView>(R.id.optionalView).getPersonList()
        return vi
    }

    override fun showAuthTips(visible: Boolean, studentVisible: Boolean, tip: String) {
        findViewById<LinearLayout>(R.id.ll_auth_tips).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_auth_student).visibility = if (studentVisible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_auth_tip).text = tip
    }

    override fun showServiceTip(tip: String, name: String, amount: String) {
        // Fills the poundage entry of the optional service view, while updateServiceTip below
        // fills its insurance entry.
        findViewById<OptionalServiceView>(R.id.optionalView).setPoundage(tip, name, amount)
    }

    override fun updateServiceTip(tip: String, name: String, amount: String) {
        findViewById<OptionalServiceView>(R.id.optionalView).setInsurance(tip, name, amount)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back finishes the screen at once and consumes the event, so the base class's back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

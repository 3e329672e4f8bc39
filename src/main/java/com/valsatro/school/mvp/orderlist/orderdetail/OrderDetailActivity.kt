/*
 * Shows one order's details: car, pickup and return sites, rental times, deposits, fees, help
 * cards and countdowns. The presenter loads the data and pushes it back through the view-contract
 * setters below, each of which shows or hides one card or row. Every click, scroll,
 * pull-to-refresh, popup and question-item event goes through one inner Listener instance, which
 * forwards it to the presenter. Two Rx disposables hold shared state: a one-second payment
 * countdown and a delayed reload that follows it. Both are disposed in onDestroy, together with
 * the presenter's order receiver, which initParams registers.
 */
package com.valsatro.school.mvp.orderlist.orderdetail

import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.GridLayoutManager
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import cn.sharesdk.framework.Platform
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.adapter.PromoteAdapter
import com.valsatro.school.adapter.QuestionsAdapter
import com.valsatro.school.adapter.ServiceAdapter
import com.valsatro.school.fragment.DialogInvisibleOKFragment
import com.valsatro.school.mvp.user.auth.UserAuthActivity
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.MvpShareBaseActivity
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.OrderShareResult
import com.ixvevik.sineo.library.bean.ProblemBean
import com.ixvevik.sineo.library.bean.SiteBean
import com.ixvevik.sineo.library.listeners.NoShakeClickListener
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout
import com.ixvevik.sineo.library.widget.OrderDetailMorePopup
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_order_detail.*
import java.util.concurrent.TimeUnit

/**
 * Implements the presenter's view contract and DialogInvisibleOKFragment.ResultListener, so the
 * share-card dialog reports back through onResult.
 */
class OrderDetailActivity : MvpShareBaseActivity<OrderDetailPresenter>(), DialogInvisibleOKFragment.ResultListener, OrderDetailContract.OrderDetailView {

    /**
     * The base class asks for the presenter here; buildPresenter passes this activity as both
     * constructor arguments.
     */
    override fun createPresenter() = buildPresenter()

    protected fun buildPresenter(): OrderDetailPresenter {
        return OrderDetailPresenter(this, this)
    }

    override fun getShareType(): Int = 2

    private var popupWindow: OrderDetailMorePopup? = null
    private var questionsAdapter: QuestionsAdapter? = null
    private var promoteAdapter: PromoteAdapter? = null
    private var serviceAdapter: ServiceAdapter? = null
    private var shareResult: OrderShareResult? = null

    /**
     * Built fresh on each call from shareResult, so its title, text, URL and image stay null until
     * showShareCard has stored a result.
     */
    override fun getShareParams(): Platform.ShareParams = buildShareParams()

    override fun getLayoutId(): Int = R.layout.activity_order_detail


    private var countdownDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null
    private val listener = Listener()

    /**
     * The base share flow anchors its UI on the root mainView.
     */
    override fun getShareAnchorView(): View {
            return mainView
        }

    /**
     * The toolbar is hidden because the layout has its own title bar (title_tb), which
     * onScrollChange restyles.
     */
    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun initViews() {

        // Questions are laid out in a vertical grid of three columns.
        questions_rv?.layoutManager = GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        questions_rv?.itemAnimator = DefaultItemAnimator()
        questionsAdapter = QuestionsAdapter()
        questions_rv?.adapter = questionsAdapter

        promoteAdapter = PromoteAdapter()
        promote_rv?.adapter = promoteAdapter

        serviceAdapter = ServiceAdapter()
        service_rv?.adapter = serviceAdapter

        // The popup and adapters must exist before initListeners runs, because the safe calls
        // there silently skip listener setup on null.
        popupWindow = OrderDetailMorePopup(this)
    }

    override fun initListeners() {

        // The same Listener object receives every event registered below.
        refresh_view?.setRefreshListener(listener)
        scroll_view?.setOnScrollChangeListener(listener)
        btn_orddtl_to_submit?.setOnClickListener(listener)
        btn_orddtl_more?.setOnClickListener(listener)
        popupWindow?.setOnPopupListener(listener)
        back_ll?.setOnClickListener(listener)
        btn_orddtl_to_cancel?.setOnClickListener(listener)
        btn_orddtl_to_return_in_advance?.setOnClickListener(listener)
        btn_orddtl_to_renew?.setOnClickListener(listener)
        btn_orddtl_fee_detail?.setOnClickListener(listener)
        btn_orddtl_ins_scope?.setOnClickListener(listener)
        btn_orddtl_common_prob?.setOnClickListener(listener)
        btn_orddtl_refund_rule?.setOnClickListener(listener)
        btn_orddtl_checkcar_list?.setOnClickListener(listener)
        btn_orddtl_use_rule?.setOnClickListener(listener)
        btn_orddtl_get_site_detail?.setOnClickListener(listener)
        btn_orddtl_get_open_map?.setOnClickListener(listener)
        btn_orddtl_return_site_detail?.setOnClickListener(listener)
        btn_orddtl_return_open_map?.setOnClickListener(listener)
        btn_orddtl_contact_emp?.setOnClickListener(listener)
        questionsAdapter?.setOnChildListener(listener)
        share_order_iv?.setOnClickListener(listener)
        remote_car_ll?.setOnClickListener(listener)
        cost_detail_ll?.setOnClickListener(listener)
        //信用押金 点击事件
        start_credit_deposit.setOnClickListener(View.OnClickListener { presenter!!.payDeposit() })
        // Tied to this activity's lifecycle, so any post on the "refresh_orders" channel reloads
        // the order only while the screen is alive.
        LiveDataBus.getInstance().getChannel("refresh_orders").observe(this, object : Observer<Any> {
            override fun onChanged(o: Any?) {
                presenter!!.loadOrderDetail()
            }
        })

    }

    override fun initData() {

    }

    /**
     * The order matters: the order id is read from the intent first, then the receiver is
     * registered, and only then is the first detail load started, which needs that id.
     */
    override fun initParams() {
        val intent = intent
        presenter?.loadOrderId(intent)
        presenter?.registerOrderReceiver()
        presenter?.loadOrderDetail()
    }


    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance gets a new intent here; the presenter, not this screen, decides what
        // to reload from it.
        presenter?.initWithIntent(intent)
    }

    /**
     * 跳转页面返回
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result from screens opened by the presenter is routed back to it for handling.
        presenter!!.handleActivityResult(requestCode, resultCode, data)
    }

    override fun stopRefreshing() {
        // Called by the presenter once a load finishes, to end the pull-to-refresh spinner that
        // onRefresh started.
        refresh_view?.stopRefreshing()
    }

    override fun onDestroy() {
        // The receiver is unregistered and both timers are disposed before super, so no pending
        // tick or reload touches views after destruction.
        presenter!!.unregisterOrderReceiver()
        countdownDisposable?.dispose()
        refreshDisposable?.dispose()
        super.onDestroy()
    }

    //显示订单编号和下单时间
    override fun showPriceInfo(orderNum: String, orderTime: String) {
        order_num_tv?.text = orderNum
        order_time_tv?.text = orderTime
    }

    //显示分享入口
    override fun showPriceInfo(share: Int, orderId: String?) {
        // Only a share value of exactly 1 shows the share icon; any other value hides it.
        share_order_iv?.visibility = if (share == 1) View.VISIBLE else View.GONE
    }

    //显示分享卡片，点击图片后分享
    override fun showShareCard(share: OrderShareResult) {
        // Kept so that onResult and buildShareParams can use this result after the dialog is
        // dismissed.
        shareResult = share
        val card = DialogInvisibleOKFragment()
        card.setImageUrl(share.pic)
        card.show(supportFragmentManager, "share")
    }

    //认证未通过时提示去认证
    override fun showRetry() {
        // The dialog's only action opens UserAuthActivity.
        DialogBuilder(this).build().setMessage("请先完成实名认证", true)
                .setPositiveButton("去认证", View.OnClickListener { UserAuthActivity.start(this) }).show()
    }

    //显示车辆信息
    override fun showTimeInfo(carPic: String,
                              carName: String, carCfgInfo: String) {
        // Despite the method name, this fills the car photo, name and configuration.
        car_img_iv?.setImageURI(carPic)  /*车辆照片*/
        car_name_tv?.text = carName  /*车名*/
        car_info_tv?.text = carCfgInfo  /*车的配置信息*/
    }

    override fun showBottomBar(startDate: String, startTime: String,
                               endDate: String, endTime: String, duration: String) {
        //租车时间
        start_date_tv?.text = startDate    /*取车日期*/
        // Start and end dates and times go to separate views, and duration is a preformatted
        // string.
        start_time_tv?.text = startTime
        end_date_tv?.text = endDate       /*还车日期*/
        end_time_tv?.text = endTime
        duration_tv?.text = duration  /*租车时长 */
    }

    //显示取车信息
    override fun showBillInfo(siteTitle: String, siteName: String, siteAddress: String) {
        // Fills the pickup site card; showContactInfo fills the matching return card.
        take_title_tv?.text = siteTitle    /*取车标题*/

        take_site_tv?.text = siteName   /*取车地点*/
        take_address_tv?.text = siteAddress    /*详细地址*/
    }

    //显示还车信息
    override fun showContactInfo(siteTitle: String, siteName: String,
                                 siteAddress: String) {
        return_title_tv?.text = siteTitle  /*还车标题*/
        return_site_tv?.text = siteName    /*还车地点*/
        return_address_tv?.text = siteAddress   /*详细地址*/
    }

    //显示订单状态条
    override fun setOrderSlideStatus(visible: Boolean, status: Int) {
        order_slide_view?.visibility = if (visible) View.VISIBLE else View.GONE
        // The selected step is set even when the bar is hidden, so it is already correct when
        // shown again.
        order_slide_view?.setSelectedItem(status)
    }

    override fun setHeaderOrderStatus(visible: Boolean, orderName: String) {
        order_name_ll?.visibility = if (visible) View.VISIBLE else View.GONE
        order_name_tv?.text = orderName
        // The finish icon is used only when orderName equals that exact literal; every other name,
        // including an empty one, gets the cancel icon.
        order_name_iv?.setImageResource(
                if (TextUtils.equals(orderName, "已完成"))
                    R.mipmap.icon_order_finish
                else
                    R.mipmap.icon_order_cancel
        )
    }

    /**
     * Unlike its neighbours, this is not a contract override and is not called anywhere in this
     * class.
     */
    fun showServiceDialog() {
        CallDialog(this).showServiceCallDialog(this)
    }

    override fun showComplaintDialog() {
        CallDialog(this).showComplaintCall(this)
    }

    override fun showSiteCallDialog(orderInfo: OrderDetailResult) {
        val site: SiteBean? = orderInfo.site
        // Precondition: site and its phone, cityid and siteid, as well as the order id, must all
        // be non-null, since each !! throws NullPointerException otherwise.
        CallDialog(this).dialAndTrack(this, site?.phone!!, "订单详情", site?.cityid!!, site?.siteid!!, orderInfo.orderid!!)
    }

    override fun showTakeAndReturnCallDialog(orderInfo: OrderDetailResult) {
        val site: SiteBean? = orderInfo.site
        val takePhone = site?.phone
        val returnSite: SiteBean? = orderInfo.return_site
        val returnPhone = returnSite?.phone
        // toString() on a null phone yields the text "null" rather than throwing, so a missing
        // site still opens the dialog.
        CallDialog(this).showReturnCarDialog(this, takePhone.toString(), returnPhone.toString(), null)
    }

    override fun setWarmPrompt(warm: SpannableString) {
        // The card appears only for non-empty text; the text is assigned either way.
        warm_card?.visibility = if (warm.length > 0) View.VISIBLE else View.GONE
        prompt_tv?.text = warm
    }

    override fun setTitle(amount: String) {

        // Despite the name, this sets the rent amount label and not the screen title.
        rent_amount_tv?.text = amount

    }

    override fun setCarDeposit(amount: String, status: String, desc: String) {
        car_deposit_amount_tv?.text = amount
        car_deposit_status_tv?.text = status
        // Each deposit description row is hidden when its text is empty; setIllegalDeposit applies
        // the same rule to its own views.
        car_deposit_desc_tv?.visibility = if (!TextUtils.isEmpty(desc)) View.VISIBLE else View.GONE
        car_deposit_desc_tv?.text = desc
    }

    override fun setIllegalDeposit(amount: String, status: String, desc: String) {
        illegal_deposit_amount_tv?.text = amount
        illegal_deposit_status_tv?.text = status
        illegal_deposit_desc_tv?.visibility = if (!TextUtils.isEmpty(desc)) View.VISIBLE else View.GONE
        illegal_deposit_desc_tv?.text = desc
    }

    /**
     * 顶部背景总额布局
     *
     * @param visible 是否显示
     * @param amount 订单总额
     */
    override fun setHeaderAmount(visible: Boolean, amount: String) {
        // The text is set even when hidden, so toggling visibility later shows the last amount.
        amount_tv?.visibility = if (visible) View.VISIBLE else View.GONE
        amount_tv?.text = amount
    }

    override fun setCostDetailVisible(visible: Boolean) {
        cost_detail_ll?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setHeaderDescriptions(visible: Boolean, description: String,
                                       auto_cancel_time: String) {
        // Because && binds tighter than ||, this equals visible && (description non-empty || time
        // non-empty). For example, visible=true with description "" and time non-empty shows the
        // block.
        val d = visible && !TextUtils.isEmpty(description) || visible && !TextUtils.isEmpty(auto_cancel_time)
        order_desc_ll?.visibility = if (d) View.VISIBLE else View.GONE
        // With a cancel time, the first line becomes a fixed label and the second line carries the
        // ticking value; without one, the description is shown alone.
        description_tv1?.text = if (TextUtils.isEmpty(auto_cancel_time)) description else "剩余支付时间"
        description_tv2?.visibility = if (TextUtils.isEmpty(auto_cancel_time)) View.GONE else View.VISIBLE
        // An empty auto_cancel_time makes startCountdown do nothing.
        startCountdown(auto_cancel_time)
    }

    /**
     * Disposes any running countdown first, so repeated setHeaderDescriptions calls never leave
     * two tickers writing the same label.
     */
    private fun startCountdown(b: String) {
        if (!TextUtils.isEmpty(b)) {
            countdownDisposable?.let {
                it.dispose()
            }
            // An initial delay of 0 fills the label at once instead of after one second. Ticks are
            // observed on the main thread because they write to views.
            countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Long>{
                        // The remaining time is recomputed from b on every tick, so the display
                        // follows the clock rather than a local counter.
                        override fun accept(t: Long) {
                            val sequence = DateUtil.formatRemainingTime(b)
                            // The countdown ends only when the formatted text equals that exact
                            // literal.
                            if (!TextUtils.equals(sequence, "0秒")) {
                                // 更新状态描述
                                description_tv2?.text = sequence
                            } else {
                                // 结束并更新UI
                                description_tv2?.text = "0秒"
                                // Disposing here stops the ticks, so startRefreshTimer is
                                // scheduled once per countdown end rather than once per second.
                                countdownDisposable?.let {
                                    it.dispose()
                                }
                                // 自动延时刷新
                                startRefreshTimer()
                            }
                        }

                    })
        }
    }

    /**
     * Cancels any pending reload, then reloads the order detail five seconds later on the main
     * thread.
     */
    private fun startRefreshTimer() {
        refreshDisposable?.let {
            it.dispose()
        }
        refreshDisposable = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long>{
            override fun accept(t: Long) {
                // The timer has already fired; clearing it means a later startRefreshTimer has
                // nothing stale to dispose. If the reload delivers a non-empty cancel time through
                // setHeaderDescriptions again, a new countdown starts.
                refreshDisposable?.let {
                    it.dispose()
                }
                presenter?.loadOrderDetail()
            }

        })
    }

    /**
     * 底部按钮布局
     */
    override fun setHeaderBtn(visible: Boolean, btnText: String) {
        btn_orddtl_to_submit?.visibility = if (visible) View.VISIBLE else View.GONE
        // Despite the method name, this drives the main action button, whose click goes to
        // presenter.onPrimaryAction.
        btn_orddtl_to_submit?.setTextInfo(btnText)
    }

    override fun setFooterVisible(visible: Boolean) {

        // The footer here consists only of the contact-employee button.
        btn_orddtl_contact_emp?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    override fun setPayTipsCard(visible: Boolean, payTips: List<String>?) {
        // Hidden when not visible or when the list is null or empty. For example, visible=true
        // with payTips=null gives 0 items, so the card is GONE; the adapter still receives the
        // list.
        pay_tips_card?.visibility = if (!visible || (payTips?.size ?: 0) <= 0) View.GONE else View.VISIBLE
        promoteAdapter?.setList(payTips)
        promoteAdapter?.notifyDataSetChanged()
    }

    override fun setCostCardStatus(visible: Boolean, showDetail: Boolean) {
        cost_card?.visibility = if (visible) View.VISIBLE else View.GONE
        // The cost prompt line shows only when showDetail is true, independent of the card's own
        // visibility.
        cost_prompt_tv?.visibility = if (!showDetail) View.GONE else View.VISIBLE
    }

    override fun setServiceCard(visible: Boolean, services: List<String>?) {
        service_card?.visibility = if (visible) View.VISIBLE else View.GONE
        serviceAdapter?.setList(services)
        serviceAdapter?.notifyDataSetChanged()
    }

    override fun setQuestionCard(visible: Boolean, subTitle: String,
                                 questions: List<ProblemBean>?) {
        question_card?.visibility = if (visible) View.VISIBLE else View.GONE
        questions_subtitle_tv?.text = subTitle
        questionsAdapter?.setList(questions)
        questionsAdapter?.notifyDataSetChanged()
    }

    override fun setTipVisible(visible: Boolean) {
        cancel_card?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setAdvanceAndReletCard(visible: Boolean, prompt: String,
                                        showRelet: Boolean, canAdvance: Boolean, canRelet: Boolean) {
        advance_and_relet_card?.visibility = if (visible) View.VISIBLE else View.GONE
        advance_and_relet_msg_tv?.text = prompt
        // In the relet state both buttons are relabelled and enabled regardless of canAdvance and
        // canRelet. Clicks still go to openAdvanceBack and payRelet, so the presenter must tell
        // the two states apart.
        if (showRelet) {
            btn_orddtl_to_return_in_advance?.setTextInfo("取消续租")
            btn_orddtl_to_renew?.setTextInfo("去支付")
            btn_orddtl_to_return_in_advance?.enableButton()
            btn_orddtl_to_renew?.enableButton()
        } else {
            // 显示按钮
            btn_orddtl_to_return_in_advance?.setTextInfo("提前还车")
            btn_orddtl_to_renew?.setTextInfo("续租")
            // 是否可操作
            if (canAdvance) {
                btn_orddtl_to_return_in_advance?.enableButton()
            } else {
                btn_orddtl_to_return_in_advance?.disableButton()
            }
            if (canRelet) {
                btn_orddtl_to_renew?.enableButton()
            } else {
                btn_orddtl_to_renew?.disableButton()
            }
        }

    }

    override fun setRefreshEnabled(visible: Boolean) {
        // Despite the name, this toggles the check-car card; the next two setters likewise each
        // toggle a single card.
        check_car_card?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    override fun setSwipeEnabled(visible: Boolean) {
        bill_card?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setLoadingVisible(visible: Boolean) {
        car_rule_card?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setPayButtonVisible(status: Boolean, selected: Boolean) {
        remote_car_ll?.visibility = if (status) View.VISIBLE else View.GONE
        // selected picks both the enabled or disabled icon and the dark or grey text colour, while
        // status alone controls visibility.
        remote_car_iv?.setImageResource(if (selected)
            R.mipmap.icon_remote_car_enable
        else
            R.mipmap.icon_remote_car_disable
        )
        remote_car_tv?.setTextColor(
                if (selected)
                    ContextCompat.getColor(this, R.color.color_333333)
                else
                    ContextCompat.getColor(this, R.color.color_bababa)
        )
    }

    private fun buildShareParams(): Platform.ShareParams {
        val sp = Platform.ShareParams()
        // Fills the platform share parameters from the stored shareResult, using a fixed share
        // type.
        sp.setShareType(4)
        sp.setTitle(shareResult?.title)
        sp.setText(shareResult?.description)
        sp.setUrl(shareResult?.url)
        sp.setImageUrl(shareResult?.pic)
        return sp
    }

    override fun onResult(result: Boolean) {
        // Nothing happens when the user declines or when no share result was stored.
        if (result && shareResult != null) {
            // 判断是否联网
            if (!NetworkWebUtils.isNetworkConnected(this@OrderDetailActivity)) {
                // When offline, an error toast is shown and the share stops before any permission
                // request.
                showErrorToast(10000)
                return
            }
            // orderId is a base-class property set from the share result before requesting storage
            // permission, which continues the share flow in the base class.
            orderId = shareResult?.orderid
            requestStoragePermission()
        }
    }

    override fun setCreditDepositVisible(visible: Boolean) {
        // These credit-deposit views are accessed without ?., unlike most views above.
        cl_credit_deposit.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showRefund(desc: String) {
        credit_deposit_desc.text = desc
    }

    override fun showNotice(visible: Boolean, text: String) {

        start_credit_deposit.text = text
        start_credit_deposit.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * One object implements five listener interfaces, so every handler sees the same presenter and
     * views.
     */
    private inner class Listener : NoShakeClickListener(), NestedScrollView.OnScrollChangeListener, QuestionsAdapter.OnChildListener, MySwipeRefreshLayout.OnRefreshListener, OrderDetailMorePopup.PopupListener {

        override fun onRefresh() {
            // A pull-to-refresh reloads through the presenter, which later calls stopRefreshing.
            presenter?.loadOrderDetail()
        }

        /**
         * Called when the scroll position of a view changes.
         *
         * @param v The view whose scroll position has changed.
         * @param scrollX Current horizontal scroll origin.
         * @param scrollY Current vertical scroll origin.
         * @param oldScrollX Previous horizontal scroll origin.
         * @param oldScrollY Previous vertical scroll origin.
         */
        override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            // 设置TitleBar
            if (scrollY >= (black_ll?.height ?: 0)) {
                // The title bar switches once the scroll reaches the height of black_ll. For
                // example, with a height of 300, scrollY 300 gives a white bar with dark icons,
                // and 299 keeps the gradient with white icons. If black_ll is absent the threshold
                // is 0, so the bar is always white.
                title_tb?.setBackgroundColor(resources?.getColor(R.color.color_white) ?: 0)
                title_tv?.setTextColor(resources?.getColor(R.color.color_333333) ?: 0)
                back_iv?.setImageResource(R.mipmap.icon_back_black)
                more_iv?.setImageResource(R.mipmap.icon_more_black)
                title_line?.visibility = View.VISIBLE
            } else {
                title_tb?.background = resources?.getDrawable(R.drawable.bg_black_gradient)
                title_tv?.setTextColor(resources?.getColor(R.color.color_white) ?: 0)
                back_iv?.setImageResource(R.mipmap.icon_back_white)
                more_iv?.setImageResource(R.mipmap.icon_more_white)
                title_line?.visibility = View.GONE
            }
        }

        /**
         * Popup menu callback; the contact and complaint flows are handled by the presenter.
         */
        override fun onContactService() {
            presenter?.contactService()

        }

        override fun onComplaint() {
            presenter?.openComplain()

        }

        override // 无抖动点击
        /**
         * Only the first matching view in the chain acts. Both btn_orddtl_fee_detail and
         * cost_detail_ll open cost detail, and the "TAKE" and "RETURN" arguments select which site
         * the presenter uses.
         */
        fun onNoShakeClick(v: View?) {
            if (v == back_ll) { /*标题栏-返回*/
                finish()
            } else if (v == btn_orddtl_more) { /*浮动面板*/
                if (popupWindow != null) {
                    // The popup is shown anchored to the more button that was clicked.
                    popupWindow!!.showAt(btn_orddtl_more)
                }

            } else if (v == btn_orddtl_to_submit) { /*立即下单*/
                presenter?.onPrimaryAction(this@OrderDetailActivity)
            } else if (v == btn_orddtl_get_site_detail) { /*取车-营业网点详情*/
                presenter?.openSiteDetail("TAKE")
            } else if (v == btn_orddtl_get_open_map) { /*取车-打开地图*/
                presenter?.navigateToSite("TAKE")
            } else if (v == btn_orddtl_return_site_detail) { /*还车-营业网点详情*/
                presenter?.openSiteDetail("RETURN")
            } else if (v == btn_orddtl_return_open_map) { /*还车-打开地图*/
                presenter?.navigateToSite("RETURN")
            } else if (v == btn_orddtl_contact_emp) { /*联系员工*/
                presenter?.callSite()
            } else if (v == btn_orddtl_to_cancel) { /*去取消*/
                presenter?.openCancel(this@OrderDetailActivity)
            } else if (v == btn_orddtl_to_return_in_advance) { /*提前还车*/
                presenter?.openAdvanceBack()
            } else if (v == btn_orddtl_to_renew) { /*续租*/
                presenter?.payRelet()
            } else if (v == btn_orddtl_fee_detail) { /*费用说明*/
                presenter?.openCostDetail()
            } else if (v == cost_detail_ll) { /*费用说明*/
                presenter?.openCostDetail()
            } else if (v == btn_orddtl_ins_scope) { /*保险说明*/
                presenter?.openSupportPage()
            } else if (v == btn_orddtl_common_prob) { /*常见问题*/
                // The no-argument openLink is a different overload from the item-click
                // openLink(jumpUrl) below.
                presenter?.openLink()
            } else if (v == btn_orddtl_refund_rule) {
                presenter?.openInvoice()
            } else if (v == btn_orddtl_checkcar_list) { /*验车清单*/
                presenter?.openCheckCarList()
            } else if (v == btn_orddtl_use_rule) { /*使用规则*/
                presenter?.openServiceCenter()
            } else if (v == share_order_iv) { /*分享*/
                presenter?.loadOrderShare()
            } else if (v == remote_car_ll) { /*远程车控*/
                presenter?.payWithRemote()
            }
        }

        /**
         * Item点击事件
         *
         * @param jumpUrl 跳转链接
         */
        override fun onChildClick(jumpUrl: String?) {
            // The item's URL, which may be null, is passed straight to the presenter.
            presenter?.openLink(jumpUrl)
        }
    }

    /**
     * Status messages from the presenter are ignored by this screen.
     */
    override fun showStatusMessage(statusCode: Int, message: String) {

    }

}

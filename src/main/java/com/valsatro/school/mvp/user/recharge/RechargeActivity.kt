/*
 * Recharge screen with an amount field and a list of payment methods. Every input is passed on to
 * RechargePresenterImpl: the typed text, the chosen method and the submit button. The presenter
 * calls back with showPayMethods and selectPayMethod to fill and highlight the list. The payment
 * outcome comes back on the LiveDataBus channel "PAY_RESULT" and is handed to
 * presenter.showPayResult, which opens PayResultActivity and finishes this screen.
 */
package com.valsatro.school.mvp.user.recharge

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.adapter.PayMethodAdapter
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.bean.PayMethodAvaiBean
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : MvpBaseActivity<RechargePresenterImpl>(), RechargeContract.RechargeView {

    // Created in initParams; initListeners attaches the item-click listener through a safe call,
    // so that listener is set only if the adapter already exists at that point.
    private var adapter: PayMethodAdapter? = null

    override fun initViews() {
    }

    override fun initData() {
        setMainTitle("充值")
    }

    override fun initParams() {
        adapter = PayMethodAdapter(this)
        // The adapter must be assigned before loadPayMethods, because the presenter calls
        // showPayMethods and selectPayMethod synchronously inside it.
        payMethodRv.adapter = adapter
        this.presenter.loadPayMethods()
        //监听支付结果
        LiveDataBus.getInstance().getChannel("PAY_RESULT")
            .observe(this, Observer<Any> {
                // Observing with this activity as the lifecycle owner ties delivery to its
                // lifecycle; the payload must be a PayInfoBean or the cast fails.
                this.presenter.showPayResult(it as PayInfoBean)
            })
    }

    override fun initListeners() {
        edInputMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Sends the whole current text after each edit; the presenter turns an empty field
                // into an amount of 0.
                this@RechargeActivity.presenter.setAmountInput(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        adapter?.setOnItemClickListener(EasyRecyclerViewHolder.OnItemClickListener { view, position ->
            val payMethod = adapter?.getItem(position) as PayMethodAvaiBean?
            this@RechargeActivity.presenter.setPayMethod(payMethod?.id ?: 0)
            // Records the choice in the presenter first, then moves the adapter's highlight to the
            // same id.
            adapter?.setSelectedId(payMethod?.id ?: -1)
        })

        // The presenter checks the amount and the chosen method before any network call is made.
        btn_recharge.setOnClickListener { this@RechargeActivity.presenter.submit() }
    }

    override fun showPayMethods(payMethodList: ArrayList<PayMethodAvaiBean>) {
        adapter?.setList(payMethodList)
        // The whole list is redrawn because setList replaces the adapter's data in one step.
        adapter?.notifyDataSetChanged()
    }

    // Posts true on "USER_INFO_REFRESH" for whatever elsewhere observes that channel; this screen
    // does not listen to it.
    override fun refreshUserInfo() {
        //刷新用户信息
        LiveDataBus.getInstance().getChannel("USER_INFO_REFRESH").post(true)
    }

    override fun selectPayMethod(payMethod: Int) {
        adapter?.setSelectedId(payMethod)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge
    }

    // Both the context and the view are this activity.
    override fun createPresenter(): RechargePresenterImpl {
        return RechargePresenterImpl(this, this)
    }

    companion object {
        /**
         * Starts the screen with a plain intent and no extras; all the data is loaded from
         * UserPrefs by the presenter.
         */
        fun start(context: Context) {
            val intent = Intent(context, RechargeActivity::class.java)
            context.startActivity(intent)
        }
    }
}

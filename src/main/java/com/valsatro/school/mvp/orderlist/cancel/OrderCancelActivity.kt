/*
 * Shows the cancel screen for one order. It hands the launch intent to the presenter, fills the
 * reason list from the presenter's fixed reasons, and asks the presenter for the fee quote, which
 * comes back through showRefund, showBackCost and setBackCostHidden. Tapping a row records that
 * reason string. The submit action passes the reason to the presenter, which checks it and calls
 * finishAsCancelled once the server accepts the cancel.
 */
package com.valsatro.school.mvp.orderlist.cancel

import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import com.valsatro.school.R
import com.valsatro.school.adapter.CancelReasonAdapter
import com.valsatro.school.utils.HelpPageNavigator
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.listeners.NoShakeClickListener
import kotlinx.android.synthetic.main.activity_order_cancel.*

class OrderCancelActivity : MvpBaseActivity<OrderCancelPresenter>(), OrderCancelContract.View {

    // Stays null until a row is tapped. The submit handler turns null into an empty string, so the
    // presenter's empty check rejects it.
    private var selectedReason: String? = null
    private var adapter: CancelReasonAdapter? = null

    override fun createPresenter(): OrderCancelPresenter = buildPresenter()

    protected fun buildPresenter(): OrderCancelPresenter {
        return OrderCancelPresenter(this, this)
    }

    override fun initViews() {

    }

    override fun initData() {
        mainTitle.text = getString(R.string.order_cancel_title)
        setSubTitle("取消规则")
        subTitle.setTextColor(resources.getColor(R.color.color_6880a2))
    }

    override fun initParams() {
        // parseIntent must run before requestCancelFee, because the fee request reads the order id
        // that parseIntent stores.
        val presenter = presenter as OrderCancelPresenter
        presenter.parseIntent(intent)

        adapter = CancelReasonAdapter()
        adapter?.setList(presenter.cancelReasons)
        reasonRv.setAdapter(adapter)

        presenter.requestCancelFee()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_cancel
    }

    override fun initListeners() {
        // Uses the adapter built in initParams. If this ran before initParams, the adapter would
        // be null and the safe call would skip registering the listener.
        adapter?.setOnItemClickListener { view, position ->
            adapter?.setSelectedPosition(position)
            selectedReason = adapter?.getItem(position) as String?
        }

        subTitle.setOnClickListener { HelpPageNavigator(this@OrderCancelActivity).openCancellationRules() }

        // This button only closes the screen; no request is sent.
        btn_cancel_order_confirm.setOnClickListener(object : NoShakeClickListener() {
            override fun onNoShakeClick(v: View) {
                finish()
            }
        })
        onSure.setOnClickListener(object : NoShakeClickListener() {
            override fun onNoShakeClick(v: View) {
                (presenter as OrderCancelPresenter)
                        .submitCancel(selectedReason ?: "")
            }
        })
    }

    override fun showRefund(title: SpannableString, cost: String) {
        if (TextUtils.isEmpty(cost)) {
            refundTitle.text = title
        } else {
            refundTitle.text = title
        }
        refundCost.text = cost
    }

    override fun showBackCost(cost: String) {
        backCost.text = cost
    }

    override fun setBackCostHidden(hidden: Boolean) {
        // GONE also removes the penalty row from the layout, so the free-cancel case leaves no
        // blank space.
        mLayoutBackCost.setVisibility(if (hidden) View.GONE else View.VISIBLE)
    }

    override fun finishAsCancelled() {
        // Reached only after the server confirms the cancel; result code 28676 tells the starting
        // screen about it.
        setResult(28676)
        finish()
    }
}

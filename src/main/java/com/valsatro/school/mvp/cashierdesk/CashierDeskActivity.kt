/*
 * Shows the payment cashier for an order. It wires the pay method list and the pay button to
 * CashierPayPresenter, which reads the order from the intent and fills the amount, project,
 * prompts and methods through the view callbacks below. Payment results arrive on the PAY_RESULT
 * bus channel and are handed back to the presenter. When the presenter publishes a finished
 * payment, the page reposts it on ORDER_AUTO_PAY and closes. Leaving by back press asks for
 * confirmation, and destroying the page disposes the presenter's timer.
 */
package com.valsatro.school.mvp.cashierdesk

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.valsatro.school.R
import com.valsatro.school.adapter.PayMethodAdapter
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.bean.PayMethodAvaiBean
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.ixvevik.sineo.library.widget.GeneralButton
import java.io.Serializable

class CashierDeskActivity : MvpBaseActivity<CashierPayPresenter>(), CashierDeskContract.View2 {

    private var payMethodAdapter: PayMethodAdapter? = null

    override fun initViews() {}

    override fun createPresenter(): CashierPayPresenter = CashierPayPresenter(this, this)

    override fun initData() {
        setMainTitle("支付收银台")
    }

    /**
     * The adapter must be attached before loadIntentExtras, since the presenter may call
     * showMethods or selectMethod while reading the extras.
     */
    override fun initParams() {
        payMethodAdapter = PayMethodAdapter(this)
        (findViewById<EasyRecyclerView>(R.id.payMethodRv)).setAdapter(payMethodAdapter)

        (presenter as CashierPayPresenter).loadIntentExtras(intent)

        // Observed with this activity as lifecycle owner, so results are delivered only while the
        // page is alive. Each value is cast to PayInfoBean.
        com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("PAY_RESULT")
                .observe(this, Observer<Any> {
                    (presenter as CashierPayPresenter).onPayResult(it as PayInfoBean)
                })
    }

    override fun initListeners() {
        // A tap passes the adapter item at that position, cast to PayMethodAvaiBean, to the
        // presenter.
        payMethodAdapter?.setOnItemClickListener(object : EasyRecyclerViewHolder.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                (presenter as CashierPayPresenter).onPayMethodSelected(payMethodAdapter?.getItem(position) as PayMethodAvaiBean?)
            }
        })
        (findViewById<GeneralButton>(R.id.onPay) ).setOnClickListener { (presenter as CashierPayPresenter).pay() }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cashier_desk
    }

    override fun setPayPromptVisible(visible: Boolean) {
        (findViewById<TextView>(R.id.payPrompt)).visibility = if (visible) View.VISIBLE else View.GONE
    }
    override fun showPrompt(prompt: String) {
        (findViewById<TextView>(R.id.payPrompt)).setText(prompt)
    }
    /**
     * Renders the amount as ¥ followed by the integer. The span covers characters 0 to 1, so only
     * the currency sign is scaled to 0.5; for example, 35 becomes ¥35 with a small ¥.
     */
    override fun showAmount(amount: Int) {
        (findViewById<TextView>(R.id.payAmount)).text = TextUtil.spanRelativeSize("¥$amount", 0.5f, 0, 1)
    }

    override fun showProject(project: String) {
        (findViewById<TextView>(R.id.payProject)).text = project
    }

    override fun setDepositLayoutVisible(visible: Boolean) {
        (findViewById<LinearLayout>(R.id.promptDepositLayout)).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showDepositPrompt(prompt: String) {
        (findViewById<TextView>(R.id.promptDeposit)).setText(prompt)
    }

    /**
     * Updates the amount shown on the pay method row at the given index.
     */
    override fun notifyItemChanged(index: Int, amount: Int) {
        payMethodAdapter?.setAmounts(index, amount)
    }

    override fun showMethods(methods: ArrayList<PayMethodAvaiBean>) {
        payMethodAdapter?.setList(methods)
        payMethodAdapter?.notifyDataSetChanged()
    }

    override fun selectMethod(selectedId: Int) {
        payMethodAdapter?.setSelectedId(selectedId)
    }

    override fun setPromptVisible(visible: Boolean) {
        (findViewById<TextView>(R.id.prompt)).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showDescription(description: String) {
        (findViewById<TextView>(R.id.prompt)).setText(description)
    }

    override fun showProjectTime(time: String) {
        (findViewById<TextView>(R.id.payProjectTime)).text = time
    }

    override fun closePage() {
        finish()
    }

    /**
     * Forwards the result to listeners on ORDER_AUTO_PAY, then closes the cashier.
     */
    override fun publishPayResult(payInfo: PayInfoBean) {
        com.jeremyliao.livedatabus.LiveDataBus.getInstance()
                .getChannel("ORDER_AUTO_PAY").post(payInfo)
        finish()
    }

    /**
     * The system back action only proceeds from the negative button, after the order detail has
     * been opened. The positive button keeps the user on this page.
     */
    override fun onBackPressed() {
        DialogBuilder(this)
                .build()
                .setMessage("您还未支付哦，确定要离开吗？", true)
                .setCancelable(false)
                .setPositiveButton("再想想", object: View.OnClickListener {
                    override fun onClick(v: View) {}
                })
                .setNegativeButton("去意已决", object: View.OnClickListener {
                    override fun onClick(v: View) {
                        (presenter as CashierPayPresenter).openOrderDetail()
                        super@CashierDeskActivity.onBackPressed()
                    }
                })
                .show()
    }

    /**
     * The presenter's timer is disposed before the activity is torn down, so it does not keep
     * running after the page is gone.
     */
    override fun onDestroy() {
        (presenter as CashierPayPresenter).disposeTimer()
        super.onDestroy()
    }

    companion object {

        /**
         * The same order result is stored under both ORDER_RESULT and result, and type goes under
         * BUNDLE_EXTRA_KEY. The order must be Serializable, or the cast fails.
         */
        fun start(context: Context, type: String, result: OrderDetailResult) {
            val i = Intent(context, CashierDeskActivity::class.java)
            i.putExtra("BUNDLE_EXTRA_KEY", type)
            i.putExtra("ORDER_RESULT", result as Serializable)
            i.putExtra("result", result as Serializable)
            context.startActivity(i)
        }

    }
}

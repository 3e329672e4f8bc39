/*
 * Runs a renter's settlement screen for the order passed in as "order_detail". initParams shows
 * the bill total and asks OrderCalcTask for an automatic split. Every answer goes through
 * showCalcResult, which stores it in calcResult and copies its coupon ids into coupons; later
 * requests and the final bill are built from these two fields. Ticking a box, the coupon picker's
 * result and a failed request all lead back to calc or showCalcResult, so after each request the
 * boxes show the amounts of the last answer received. sure either hands the open amount to the
 * cashier or calls settle at once, and settle turns calcResult into an AcceptBillResult for
 * SettleTask.
 */
package com.valsatro.school.mvp.orderlist.settlementforrenter

import android.arch.lifecycle.Observer
import android.content.Intent
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.TextView
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.mvp.cashierdesk.CashierDeskActivity
import com.valsatro.school.mvp.orderlist.settlementforrenter.bill.OrderCalcTask
import com.valsatro.school.mvp.orderlist.settlementforrenter.bill.SettleTask
import com.valsatro.school.mvp.user.coupon.CouponActivity
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.AcceptBillResult
import com.ixvevik.sineo.library.bean.CouponBean
import com.ixvevik.sineo.library.bean.OrderCalcRequest
import com.ixvevik.sineo.library.bean.OrderCalcResult
import com.ixvevik.sineo.library.bean.OrderDetailResult
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.util.MoneyFormatter
import com.ixvevik.sineo.library.util.ToastUtil2
import com.ixvevik.sineo.library.util.UserPrefs
import kotlinx.android.synthetic.main.activity_settlement_for_renter.*

/**
 * 租客确认结算
 *
 * The first calculation lets the server choose the offsets; each change of a box or of the coupons
 * asks again with the chosen amounts. What the offsets leave open (more_pay) is paid at the cashier,
 * which answers on "ORDER_AUTO_PAY"; then the bill is accepted and the result code is 28682.
 */
class SettlementForRenterActivity : BaseActivity() {

    // Read once in initParams; its orderid goes into every calculation request and into the bill.
    private var orderDetail: OrderDetailResult? = null
    // The last successful calculation. It is null until the first answer arrives, and while it is
    // null sure and settle return without doing anything.
    private var calcResult: OrderCalcResult? = null
    // 选中的优惠券
    private var coupons: ArrayList<String>? = null

    override fun getLayoutId(): Int = R.layout.activity_settlement_for_renter

    override fun initViews() {
    }

    override fun initData() {
        // The caller may pass its own title in "Flag"; without one, the default settlement title
        // is shown.
        setMainTitle(intent.getStringExtra("Flag") ?: "确认结算")
    }

    override fun initParams() {
        orderDetail = intent.getSerializableExtra("order_detail") as OrderDetailResult?
        settle_total_tv.text = MoneyFormatter().format(orderDetail?.bill?.total_amount ?: "")
        // auto = true lets the server choose the split; the boxes are read only on later calls.
        calc(true)
    }

    override fun initListeners() {
        // A CheckBox toggles itself before its click listener runs, so calc already sees the new
        // state of the box that was tapped.
        settle_deposit_cb.setOnClickListener { calc(false) }
        settle_account_cb.setOnClickListener { calc(false) }
        settle_wkcoin_cb.setOnClickListener { calc(false) }
        settle_coupon_ll.setOnClickListener { openCoupons() }
        settle_sure_btn.setOnClickListener { sure() }
        // The cashier posts here once the open amount is in the balance (recharged or paid by it).
        LiveDataBus.getInstance().getChannel("ORDER_AUTO_PAY").observe(this, Observer<Any> {
            // A missing PayInfoBean or pay_amount counts as 0, which settles with only the amounts
            // in calcResult. The Float is widened to Double, so 12.5f arrives as 12.5.
            settle(((it as PayInfoBean?)?.pay_amount ?: 0f).toDouble())
        })
    }

    // Builds one OrderCalcRequest. With auto false, a ticked box asks for the full available
    // amount and an unticked one sends "0", so a ticked deposit box with deposit_avai_pay "30"
    // asks for 30 from the deposit. The ids in coupons go along too.
    private fun calc(auto: Boolean) {
        val request = OrderCalcRequest()
        request.orderid = orderDetail?.orderid
        request.uid = UserPrefs(this).uid
        request.auto_calc = if (auto) 1 else 0
        if (!auto) {
            request.deposit_pay = if (settle_deposit_cb.isChecked) calcResult?.deposit_avai_pay else "0"
            request.account_pay = if (settle_account_cb.isChecked) calcResult?.account_avai_pay else "0"
            request.wkcoin_pay = if (settle_wkcoin_cb.isChecked) calcResult?.wkcoin_avai_pay else "0"
            request.coupons = coupons
        }
        OrderCalcTask(this, request, object : OrderCalcTask.OrderCalcCallback {
            override fun onSuccess(result: OrderCalcResult) {
                showCalcResult(result)
            }

            override fun onFailure() {
                // The last shown amounts stay; the boxes go back to them.
                calcResult?.let { showCalcResult(it) }
            }
        }, true).execute()
    }

    // Every answer is applied here. coupons is replaced by a fresh copy of the ids the server
    // chose, or by an empty list when it sends none, so a selection from the picker lasts only if
    // the server keeps it.
    private fun showCalcResult(result: OrderCalcResult) {
        calcResult = result
        coupons = ArrayList(result.coupons ?: ArrayList())
        showOffset(settle_deposit_cb, settle_deposit_tv, result.deposit_pay, result.deposit_avai_pay)
        showOffset(settle_account_cb, settle_account_tv, result.account_pay, result.account_avai_pay)
        showOffset(settle_wkcoin_cb, settle_wkcoin_tv, result.wkcoin_pay, result.wkcoin_avai_pay)
        // There are three cases. With coupons selected, the text shows the deducted coupon_pay.
        // With none selected and none available, it shows the "none available" text. With none
        // selected but some available, it shows the "not using" text.
        settle_coupon_tv.text = when {
            coupons?.isNotEmpty() == true -> "-" + MoneyFormatter().format(result.coupon_pay ?: "")
            result.avai_coupons.isNullOrEmpty() -> "暂无可用优惠券"
            else -> "不使用优惠券"
        }
        settle_more_pay_tv.text = MoneyFormatter().format(result.more_pay ?: "")
        // The button reads "go pay" whenever more_pay parses above zero, the same test sure uses
        // to choose its branch.
        settle_sure_btn.text = if (amount(result.more_pay) > 0) "去支付" else "确认结算"
    }

    // A box is ticked when the server applied a positive amount, and it can be tapped only while a
    // positive amount is available. For example, pay "0" and avai "20" give an unticked but
    // enabled box.
    private fun showOffset(box: CheckBox, text: TextView, pay: String?, avai: String?) {
        box.isChecked = amount(pay) > 0
        box.isEnabled = amount(avai) > 0
        text.text = "-" + MoneyFormatter().format(pay ?: "") + " (可用" + MoneyFormatter().format(avai ?: "") + ")"
    }

    private fun openCoupons() {
        val avaiCoupons = calcResult?.avai_coupons
        // The picker is not opened when no coupons are available. Otherwise it receives them, with
        // the current selection as its default.
        if (avaiCoupons.isNullOrEmpty()) return
        val intent = Intent(this, CouponActivity::class.java)
        intent.putExtra("BUNDLE_EXTRA_KEY", "Book")
        intent.putExtra("CouponsList", ArrayList(avaiCoupons))
        intent.putExtra("defSelectedCoupon", coupons)
        startActivityForResult(intent, REQUEST_CODE_COUPON)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without data is ignored and keeps the earlier selection. Otherwise the picker's
        // CouponBean list is turned into ids and a manual calculation runs with them; a null list
        // clears the selection.
        if (requestCode == REQUEST_CODE_COUPON && data != null) {
            val selected = data.getSerializableExtra("selectedCoupon") as ArrayList<CouponBean>?
            coupons = ArrayList(selected?.map { it.id.toString() } ?: ArrayList())
            calc(false)
        }
    }

    private fun sure() {
        val result = calcResult ?: return
        // Routing depends on more_pay alone. A value above zero goes to the cashier; anything
        // else, including an empty or unreadable value, settles at once with nothing paid.
        val morePay = amount(result.more_pay)
        if (morePay > 0) {
            // 剩余金额去收银台支付
            val intent = Intent(this, CashierDeskActivity::class.java)
            intent.putExtra("BUNDLE_EXTRA_KEY", "PAY_SETTLEMENT")
            intent.putExtra("ORDER_RESULT", orderDetail)
            // The cashier takes whole yuan: a part of one is paid as one, the rest stays in the balance.
            intent.putExtra("MorePay", Math.ceil(morePay).toInt())
            // Math.ceil above turns a more_pay of "12.3" into a MorePay of 13.
            intent.putExtra("SETTLEMENT_PAY_METHOD", result.pay_method_avai)
            startActivity(intent)
        } else {
            settle(0.0)
        }
    }

    /**
     * paid is the amount the cashier put into the balance; the open amount it covers is settled from the
     * account. The bill's amounts are sent in fen, as the app's other int pay amounts.
     */
    private fun settle(paid: Double) {
        // The paid amount counts toward account_pay only up to more_pay. For example, account_pay
        // "5", more_pay "12.3" and paid 13 give 5 + 12.3 = 17.3 yuan, sent as 1730. With paid 0,
        // as from sure, account_pay goes out as 500.
        val result = calcResult ?: return
        val bill = AcceptBillResult()
        bill.orderid = orderDetail?.orderid
        bill.uid = UserPrefs(this).uid
        bill.accept = 1
        bill.deposit_pay = fen(amount(result.deposit_pay))
        bill.account_pay = fen(amount(result.account_pay) + minOf(paid, amount(result.more_pay)))
        bill.coupon_pay = fen(amount(result.coupon_pay))
        bill.wkcoin_pay = fen(amount(result.wkcoin_pay))
        bill.third_pay = fen(amount(result.third_pay))
        bill.coupons = result.coupons
        bill.plan_id = result.plan_id
        SettleTask(this, object : SettleTask.SettleCallback {
            override fun onSuccess(result: BaseResult) {
                ToastUtil2.showToast(this@SettlementForRenterActivity, "结算成功")
                setResult(28682)
                finish()
            }

            // Nothing changes on failure: calcResult stays as it was, so pressing the button again
            // takes the same path.
            override fun onFailure() {
            }
        }, bill, true).execute()
    }

    // Null, empty and unparsable strings all count as 0.0, so a malformed amount behaves like no
    // amount.
    private fun amount(value: String?): Double {
        if (TextUtils.isEmpty(value)) return 0.0
        return value?.toDoubleOrNull() ?: 0.0
    }

    // Rounds to the nearest fen. 12.345 yuan becomes round(1234.5) = 1235, and 0.1 + 0.2 yuan
    // still gives 30 even though the sum is slightly above 0.3 in binary.
    private fun fen(yuan: Double): Int = Math.round(yuan * 100).toInt()

    companion object {
        // Used only to match the coupon picker's answer in onActivityResult.
        private const val REQUEST_CODE_COUPON = 153
    }
}

/*
 * Shows an account summary followed by a list of transaction records. Position 0 is a header
 * showing the total, frozen and available amounts, along with recharge and withdraw buttons that
 * call AccountActionCallback. Every other position is a record row, except the last one, which is
 * an empty footer while showFooter is in effect. The amounts come from setAccountResult, and the
 * footer flag comes from showFooter and hideFooter. Neither call refreshes the list, so a redraw
 * must follow for the change to appear.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.AccountResult
import com.ixvevik.sineo.library.bean.RecordsBean
import com.ixvevik.sineo.library.util.UiHelper

class AccountDetailRecyclerAdapter(private val context: Context, private var callback: AccountActionCallback) : EasyRecyclerViewAdapter() {

    private var footerVisible: Boolean = false

    private var accountResult = AccountResult()

    // 0: header, 1: record, 2: footer
    override fun getRecycleViewItemType(position: Int): Int {
        return if (position == 0) {
            0
        } else if (position == itemCount - 1 && footerVisible) {
            2
        } else {
            1
        }
    }

    override fun onBindRecycleViewHolder(viewHolder: EasyRecyclerViewHolder, position: Int) {
        when (getRecycleViewItemType(position)) {
            0 -> {
                bindHeader(viewHolder, position)
            }
            1 -> bindRecord(position, viewHolder)
            // The footer layout is static, so nothing is bound into it.
            2 -> {
            }
            else -> {
            }
        }
    }

    private fun bindHeader(holder: EasyRecyclerViewHolder, i: Int) {
        val part3 = holder.findViewById<LinearLayout>(R.id.part3)
        part3.visibility = View.VISIBLE

        val allAmount = holder.findViewById<TextView>(R.id.all_amount)
        val frozenAmount = holder.findViewById<TextView>(R.id.frozen_amount)
        val availableAmount = holder.findViewById<TextView>(R.id.available_amount)

        // The header reads accountResult each time it binds. A result set after binding shows only
        // after the header is bound again.
        allAmount.text = accountResult.total_amount.toString()
        frozenAmount.text = accountResult.frozen_amount.toString()
        availableAmount.text = accountResult.available_amount.toString()

        val recharge = holder.findViewById<Button>(R.id.recharge)
        recharge.setOnClickListener { view ->
            callback.onRecharge()
        }

        val widthdraw = holder.findViewById<Button>(R.id.withdraw)
        widthdraw.setOnClickListener { view ->
            callback.onWithdraw()
        }
    }

    private fun bindRecord(i: Int, holder: EasyRecyclerViewHolder) {
        // Records are read from the list at the adapter position itself. The entry at index 0 is
        // therefore never bound as a record, because that position is the header.
        val bean = list[i] as RecordsBean
        val type = holder.findViewById<TextView>(R.id.type)
        val count = holder.findViewById<TextView>(R.id.count)
        val time = holder.findViewById<TextView>(R.id.time)

        if (bean.getTime() != null) {
            // Keeps only the text before the first space. For example, "a b" shows as "a". A null
            // time leaves the view's current text in place.
            val dateArr = bean.getTime().split("[ ]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            time.text = dateArr.firstOrNull() ?: ""
        }
        // toInt drops any fractional part before formatting. For example, 12.9 is formatted as 12.
        count.text = UiHelper(context).formatAmount(bean.getAmount().toInt())

        // Type codes 1 to 6 map to income, expense, recharge, withdrawal, frozen and unfrozen. Any
        // other code shows a generic "other" label.
        when (bean.getType()) {
            1 -> type.text = "收入"
            2 -> type.text = "支出"
            3 -> type.text = "充值"
            4 -> type.text = "提现"
            5 -> type.text = "冻结"
            6 -> type.text = "解冻"
            else -> type.text = "其他"
        }

    }

    override fun getItemLayouts(): IntArray {
        // Array order must match the view types returned by getRecycleViewItemType(position): 0 header, 1 record, 2
        // footer.
        return intArrayOf(R.layout.layout_account_detail_header, R.layout.adapter_wkcoinitem, R.layout.layout_footer_all_data)
    }

    interface AccountActionCallback {
        fun onWithdraw()
        fun onRecharge()
    }

    /**
     * Only stores the result. The header shows it on its next bind.
     */
    fun setAccountResult(accountDetailsResult: AccountResult) {
        accountResult = accountDetailsResult
    }

    /**
     * Takes effect only after the list is redrawn. While it is on, the last position shows the
     * footer instead of a record.
     */
    fun showFooter() {
        footerVisible = true
    }

    fun hideFooter() {
        footerVisible = false
    }
}

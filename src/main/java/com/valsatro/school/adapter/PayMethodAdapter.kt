/*
 * Shows payment choices as rows, each with an icon, a name that may carry a smaller grey suffix,
 * and a checked or unchecked selector. setAmounts stores the balance and price that feed the id 8
 * balance label and the choice between the enabled and disabled account icon. setSelectedId picks
 * which row is checked and redraws all rows. setAmounts triggers no redraw, so call it before the
 * rows bind, or refresh afterwards, for new amounts to show.
 */
package com.valsatro.school.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.ImageView
import android.widget.TextView

import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.PayMethodAvaiBean

class PayMethodAdapter(private val context: Context) : EasyRecyclerViewAdapter() {
    /**
     * Printed as-is after the ¥ sign in the id 8 label, and compared with price when choosing the
     * account icon.
     */
    private var balance: Int = 0
    private var price: Int = 0
    /**
     * Starts at 0, so until setSelectedId runs, a method whose id is 0 shows as checked.
     */
    private var selectedId: Int = 0

    override fun getItemLayouts(): IntArray {
        return intArrayOf(R.layout.item_paymethod)
    }

    override fun getRecycleViewItemType(viewType: Int): Int {
        return 0
    }

    fun setAmounts(balance: Int, price: Int) {
        this.balance = balance
        this.price = price
    }

    fun setSelectedId(selectedId: Int) {
        this.selectedId = selectedId
        // A full redraw resets the previously checked row as well as the new one.
        this.notifyDataSetChanged()
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder?, position: Int) {
        val bean = list[position] as PayMethodAvaiBean
        val iconView = holder?.findViewById(R.id.icon) as ImageView?
        iconView?.setImageResource(getIconResource(bean))


        val methodName = holder?.findViewById(R.id.methodName) as TextView?
        methodName?.text =
                when {
                    // A non-empty description takes precedence over the balance label, even for id
                    // 8; only an empty one lets id 8 show the amount.
                    !TextUtils.isEmpty(bean.description) ->
                        formatLabel(bean.name ?: "", bean.description ?: "")
                    // account balance: show the available amount
                    bean.id == 8 ->
                        formatLabel(bean.name ?: "", "¥" + balance + "可用")
                    else ->
                        bean.name
                }

        val selectIcon = holder?.findViewById(R.id.selectIcon) as ImageView?
        if (bean.id == selectedId) {
            selectIcon?.setBackgroundResource(R.mipmap.icon_selector_checked)
        } else {
            selectIcon?.setBackgroundResource(R.mipmap.icon_selector_unchecked)
        }
    }

    /**
     * Builds "parent (child)" and styles everything from the end of parent onward at 85% size in
     * color_3. For example, parent "AB" and child "C" give "AB (C)", with both spans covering
     * indices 2 to 6.
     */
    private fun formatLabel(parent: String, child: String): SpannableString {
        val struct = "$parent ($child)"
        val spanRet = SpannableString(struct)
        spanRet.setSpan(RelativeSizeSpan(0.85f), parent.length, spanRet.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanRet.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_3)), parent.length, spanRet.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanRet
    }

    // Ids without an icon of their own (and a missing id) use the account icon
    private fun getIconResource(bean: PayMethodAvaiBean?): Int = when (bean?.id) {
        6 -> R.mipmap.icon_wechat
        7, 17 -> R.mipmap.icon_pay_alipay
        0 -> R.mipmap.icon_pay_unionpay
        12 -> R.mipmap.icon_pay_bankcard
        14 -> R.mipmap.icon_pay_huabei
        else ->
            if (balance < price)
                // Equal amounts keep the enabled icon. For example, balance 50 and price 80 pick
                // the disabled icon, while 80 and 80 pick the enabled one.
                R.mipmap.icon_account_disable
            else
                R.mipmap.icon_account
    }
}

/*
 * Displays a paged list of coin records in an EasyRecyclerView. Position 0 is a header that shows
 * a total and a transfer entry, and the positions after it are records. When the footer flag is
 * set, the last position is drawn as an "all data loaded" footer. The activity builds the list in
 * that order and calls showFooter/hideFooter when it adds or removes the trailing placeholder
 * record, so the flag and the list's last element must change together.
 */
package com.valsatro.school.mvp.user.wookongcoin

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.camnter.easyrecyclerview.adapter.EasyRecyclerViewAdapter
import com.camnter.easyrecyclerview.holder.EasyRecyclerViewHolder
import com.valsatro.school.R
import com.ixvevik.sineo.library.bean.WkrecordsBean
import com.ixvevik.sineo.library.util.MoneyFormatter

/**
 * The callback is invoked each time the header's transfer layout is tapped.
 */
class WookingCoinRecyclerAdapter(private var transferCallback: WookongCoinActivity.TransferCallback) : EasyRecyclerViewAdapter() {
    /**
     * When true, the last item is drawn with the footer layout instead of as a record.
     */
    private var footerVisible = false

    // 0: header with the total, 1: record, 2: "all data loaded" footer
    override fun getRecycleViewItemType(position: Int): Int {
        // Position 0 is checked first, so a one-item list with the flag set still shows a header.
        // Example: header, 3 records and a footer give itemCount 5, so position 4 maps to 2 and
        // positions 1 to 3 map to 1.
        return if (position==0) {
            0
        } else if (position == itemCount - 1 && footerVisible) {
            2
        } else {
            1
        }
    }

    override fun onBindRecycleViewHolder(holder: EasyRecyclerViewHolder, position: Int) {
        when (getRecycleViewItemType(position)) {
            0 -> bindHeader(holder, position)
            1 -> bindItem(position, holder)
            // The footer layout is static and needs no binding.
            2 -> {
            }
            else -> {
            }
        }
    }

    private fun bindHeader(holder: EasyRecyclerViewHolder, position: Int) {
        // The header item is a WkrecordsBean that carries no real record: amount holds the total
        // and type holds the transfer mode.
        val recordsBean=getList()[position] as WkrecordsBean
        val totalTextView=holder.findViewById<View>(R.id.all) as TextView
        val mf=MoneyFormatter()
        totalTextView.text=mf.format(recordsBean.amount.toString())
        val transferLayout=holder.findViewById<View>(R.id.transfer) as LinearLayout
        transferLayout.setOnClickListener{
            transferCallback.onTransfer()
        }
        // A type of 0 hides the transfer entry and any other value shows it. Both branches set
        // visibility so a rebound holder never keeps the previous state.
        if(recordsBean.type==0) {
            transferLayout.visibility=View.GONE
        }
        else {
            transferLayout.visibility=View.VISIBLE
        }
    }


    private fun bindItem(position: Int, holder: EasyRecyclerViewHolder) {
        val wookingCoinItem = getList()[position] as WkrecordsBean
        val typeTextView = holder.findViewById<View>(R.id.type) as TextView
        val countTextView = holder.findViewById<View>(R.id.count) as TextView
        val timeTextView = holder.findViewById<View>(R.id.time) as TextView
        if (wookingCoinItem != null) {
            wookingCoinItem.time?.let {
                // Only the text before the first space is shown, and an empty result falls back to
                // "".
                val dateArray = it.split("[ ]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                timeTextView.text = dateArray.firstOrNull() ?: ""
            }
            val mf = MoneyFormatter()
            val amountText = mf.format(wookingCoinItem.amount.toString())
            countTextView.text = amountText
            // Codes 0 to 9 and the fallback put the formatted amount into the label. Codes 10 to
            // 12 show a fixed label with no amount.
            when (wookingCoinItem.type) {
                0 -> typeTextView.text = "扣除" + amountText + "悟空币"
                1 -> typeTextView.text = "支出" + amountText + "悟空币"
                2 -> typeTextView.text = "收入" + amountText + "悟空币"
                3 -> typeTextView.text = "转入" + amountText + "悟空币"
                4 -> typeTextView.text = "转出" + amountText + "悟空币"
                5 -> typeTextView.text = "兑换" + amountText + "悟空币"
                6 -> typeTextView.text = "您邀请的好友成功入驻悟空平台，送您" + amountText + "悟空币"
                7 -> typeTextView.text = "您的朋友认证了，送您" + amountText + "悟空币"
                8 -> typeTextView.text = "您的朋友用车了，送您" + amountText + "悟空币"
                9 -> typeTextView.text = "油费返还" + amountText + "悟空币"
                10 -> typeTextView.text = "冻结"
                11 -> typeTextView.text = "解冻"
                12 -> typeTextView.text = "退还"
                else -> typeTextView.text = "未知" + amountText + "悟空币"
            }
        }
    }

    override fun getItemLayouts(): IntArray {
        // The order must match the view types from getRecycleViewItemType: 0 is the header, 1 a record, 2 the
        // footer.
        return intArrayOf(R.layout.layout_my_wookong_item_header, R.layout.adapter_wkcoinitem, R.layout.layout_footer_all_data)
    }

    /**
     * The caller appends a placeholder record as the list's last element at the same time.
     */
    fun showFooter() {
        this.footerVisible = true
    }

    fun hideFooter() {
        this.footerVisible = false
    }
}

/*
 * Runs a complaint form for one order: a grid of six categories, a free-text box with a live count
 * of characters left, and a submit step handed to ComplainPresenter. Tapping a grid item stores
 * the matching code in type and tells the adapter to restyle the chosen cell. commit checks that a
 * type and some text exist, builds a UserFeedbackRequest with the order id and stored phone, then
 * starts the request. The reply comes back on the main thread through showResult or
 * onSubmitFailed, which both end the loading state.
 */
package com.valsatro.school.mvp.orderlist.complain

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valsatro.school.R
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.UserFeedbackRequest
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.ToastUtil2
import com.ixvevik.sineo.library.util.UserPrefs
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ComplainActivity : MvpBaseActivity<ComplainPresenter>(), ComplainContract.View2 {
    private var adapter: ComplainAdapter? = null

    override fun createPresenter(): ComplainPresenter {
        return ComplainPresenter(this, this)
    }

    private fun loadOrderId() {
        // Stays null when the intent carries no ORDER_ID; commit then leaves order_id unset on the
        // request.
        orderId = intent.getStringExtra("ORDER_ID")

    }

    override fun initData() {
        // The title is only set when the base class has provided a mainTitle view.
        if (mainTitle != null) mainTitle!!.text = "投诉"
    }

    /**
     * labels and typeCodes are matched by index: the grid position picks the label shown and the
     * code sent, so position 1 shows 车况问题 and sends CAR_ISSUE. Both arrays must keep the same
     * length and order.
     */
    private val labels = arrayOf("认证问题", "车况问题", "网点服务", "费用支付", "APP操作", "其他")
    private val typeCodes  = arrayOf("APPROVE_ISSUE", "CAR_ISSUE", "SITE_SERVICE", "PAY_ISSUE", "APP_OPT_ISSUE", "OTHER")

    override fun initParams() {
        loadOrderId()

        adapter = ComplainAdapter()
        findViewById<GridView>(R.id.complain_gv).adapter = adapter
    }

    override fun initListeners() {
        findViewById<GridView>(R.id.complain_gv).onItemClickListener = AdapterView.OnItemClickListener {
            parent, view, position, l ->

            type = typeCodes[position]

            // Besides storing the index, this redraws every visible cell so the old highlight is
            // removed.
            this@ComplainActivity.adapter!!.setSelectedPosition(position)
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }


        findViewById<EditText>(R.id.complain_content_et).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts against a limit of 200, measured on the whole current text, so 50 typed
                // characters shows 150.
                val remain = 200 - findViewById<EditText>(R.id.complain_content_et).text!!.toString().length
                findViewById<TextView>(R.id.complain_length_tv).text = "还可输入" + remain + "个字"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    inner class ComplainAdapter : BaseAdapter() {
        /**
         * -1 means nothing has been picked yet, so every cell is drawn unselected.
         */
        private var selectedPosition = -1

        fun setSelectedPosition(position: Int) {
            this.selectedPosition = position
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return labels.size
        }

        override fun getItem(i: Int): Any {
            return labels[i]
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        /**
         * Reused views carry the last cell's styling, so every branch below sets both text color
         * and background again.
         */
        override fun getView(i: Int, convertView: View?, viewGroup: ViewGroup): View {
            var view = convertView
            val viewHolder: ViewHolder
            if (view == null) {
                viewHolder = ViewHolder()

                view = View.inflate(this@ComplainActivity, R.layout.complain_gridview_item, null)

                viewHolder.textView = view!!.findViewById<View>(R.id.complain_gridview_name_tv) as TextView
                view!!.tag = viewHolder
            } else {
                viewHolder = view.tag as ViewHolder
            }
            // With a selection, only cell i == selectedPosition gets the highlighted style and the
            // rest get the plain style. With none, all cells get the plain style.
            if (selectedPosition >= 0) {
                if (selectedPosition == i) {
                    viewHolder.textView!!.setTextColor(resources.getColor(R.color.color_6))
                    viewHolder.textView!!.setBackgroundResource(R.drawable.bg_button_white)
                } else {
                    viewHolder.textView!!.setTextColor(resources.getColor(R.color.color_444444))
                    viewHolder.textView!!.setBackgroundDrawable(resources.getDrawable(R.drawable.stroke_corners_order_popup_bg))
                }
            } else {
                viewHolder.textView!!.setTextColor(resources.getColor(R.color.color_444444))
                viewHolder.textView!!.setBackgroundDrawable(resources.getDrawable(R.drawable.stroke_corners_order_popup_bg))
            }

            viewHolder.textView!!.text = labels[i]

            return view
        }
    }

    inner class ViewHolder {
        var textView: TextView? = null
    }

    private var type: String? = null
    private var orderId: String? = null
    /**
     * The checks stop at the first failure: a missing type is reported before empty text, and no
     * request is sent in either case.
     */
    fun commit(v: View) {
        if (null == type) {
            ToastUtil2.showToast(this, "请选择类型")
            return
        }

        val content = findViewById<EditText>(R.id.complain_content_et).text!!.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtil2.showToast(this, "请填写意见")
            return
        }

        val userFeedback = UserFeedbackRequest();
        if (findViewById<EditText>(R.id.complain_content_et) != null) {
            userFeedback.feedback = findViewById<EditText>(R.id.complain_content_et).text.toString()
        }

        // type is known to be non-null here after the check above. orderId may still be null when
        // it came from an intent without the extra.
        if (null != orderId) {
            userFeedback.order_id = orderId
        }

        if (null != type) {
            userFeedback.type = type
        }

        userFeedback.work_sheet_type = "PRODUCT_FEEDBACK"

        val userPrefs = UserPrefs(this)
        // The phone is copied only when the stored value is non-empty.
        if (!TextUtils.isEmpty(userPrefs.phone)) userFeedback.userphone = userPrefs.phone


        // Starts the loading state. It ends through onFinish in showResult or onSubmitFailed.
        onStart2()
        LogUtil.logDebug("ts" + userFeedback.toString())
        // This returns at once. The result comes back later through showResult or onSubmitFailed.
        presenter.submitFeedback(userFeedback)

    }

    override fun showResult(baseResult: BaseResult?) {
        onFinish()

        if (null == baseResult) {
            ToastUtil2.showToast(this, "提交失败")
            return
        }

        // A reply counts as success when its code starts with "0", for example "0" or "0000". Any
        // other code goes to NetworkWebUtils.showResultError, and a null reply gets a failure
        // toast.
        if (baseResult.code.startsWith("0")) {
            ToastUtil2.showToast(this, "提交成功")
            val view = findViewById<RelativeLayout>(R.id.complain_succ_rl)
            if (null != view) view.visibility = View.VISIBLE

        } else {
            NetworkWebUtils.showResultError(this, baseResult)
        }
    }

    /**
     * This only ends the loading state and shows nothing more here.
     */
    override fun onSubmitFailed() {
        onFinish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complain
    }

    override fun initViews() {}
}

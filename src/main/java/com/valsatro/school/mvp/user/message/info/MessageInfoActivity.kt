/*
 * Shows one type of pushed message as a paged, pull-to-refresh list with swipe-to-delete, an edit
 * mode for multi-select deletion, and tap-to-open. loadMessages builds a 20-item page request for
 * msgType, and requestMessages appends the results to messages or replaces them with the results;
 * messages is then copied into MsgAdapter for display. Selection is kept twice: the activity's
 * selectedMessageIds and selectedPositions drive the status update request, while the adapter's
 * own selectedPositions drive the checkboxes, and toggleSelectAll writes both. sendStatusUpdate
 * posts a status for the selected ids and, on success, removes the selected positions from
 * messages and refreshes the view state.
 */
package com.valsatro.school.mvp.user.message.info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valsatro.school.R
import com.valsatro.school.mvp.orderlist.orderdetail.OrderDetailActivity
import com.valsatro.school.mvp.school.SchoolActivity
import com.valsatro.school.mvp.user.accountBalance.AccountBalanceActivity
import com.valsatro.school.mvp.user.auth.UserAuthActivity
import com.valsatro.school.mvp.web.GeneralWebActivity
import com.valsatro.school.utils.NetworkWebUtils
import com.valsatro.school.widget.swipemenu.SwipeMenuItem
import com.valsatro.school.widget.swipemenu.SwipeMenuListView
import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.MessageRequest
import com.ixvevik.sineo.library.bean.MessageResult
import com.ixvevik.sineo.library.bean.PushMessageORMBean
import com.ixvevik.sineo.library.bean.UpdateMessageRequest
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Acts as the list's pull-refresh and load-more listener through onRefresh and onLoadMore.
 */
class MessageInfoActivity : BaseActivity(), SwipeMenuListView.XListViewListener {

    private var adapter: MsgAdapter? = null
    /**
     * Master list of loaded messages; selectedPositions holds indices into it, and the adapter
     * shows a copy of it.
     */
    private var messages: ArrayList<PushMessageORMBean>? = null
    /**
     * True while checkboxes and the bottom delete bar are shown; getView reads it to decide
     * whether each row's checkbox is visible.
     */
    private var editMode: Boolean = false
    /**
     * Guards against overlapping page requests; set in loadMessages and cleared when the request
     * succeeds or fails.
     */
    private var loading: Boolean = false
    private var msgType: String? = null
    private var typeTitle: String? = null
    /**
     * When true, rows show text content and hide the image; when false, they show the picture and
     * hide the content. Set by readMessageType.
     */
    private var contentMode: Boolean = false
    /**
     * Marks the pending request as a load-more, so a failure can roll page back.
     */
    private var loadingMore: Boolean = false
    /**
     * Message ids sent in the next status update; cleared after each update succeeds or fails.
     */
    private val selectedMessageIds = ArrayList<Int>()
    private var msgStatus = "UNREAD"
    /**
     * Starts true, so the first successful load replaces messages rather than appending to it.
     */
    private var refreshing = true
    /**
     * One-based page number sent with each request.
     */
    private var page = 1
    /**
     * Indices into messages that are removed after a successful status update, whatever status was
     * sent.
     */
    private val selectedPositions = ArrayList<Int>()


    companion object {
        // Requires an Activity context, because the context is cast to start this screen for a
        // result with request code 0; onBackPressed later sets result 1.
        fun start(context: Context, type: String) {
            val intent = Intent(context, MessageInfoActivity::class.java)
            intent.putExtra("MSG_TYPE", type)
            (context as Activity).startActivityForResult(intent, 0)
        }
    }

    override fun getLayoutId(): Int {
        // Reads the message type from the intent each time the layout id is requested, filling in
        // typeTitle and contentMode.
        readMessageType()
        return R.layout.activity_message_info
    }

    override fun initViews() {
    }

    override fun initData() {
        // An unknown or missing type leaves typeTitle null, so the title is blank.
        setMainTitle(typeTitle ?: "")
        setSubTitle("编辑")
    }

    override fun initListeners() {

        // Toggles edit mode. Each toggle first drops any selection and unchecks select-all, so
        // entering or leaving edit mode starts with nothing selected. With an empty list the
        // button is hidden instead, and edit mode stays unchanged.
        subTitle.setOnClickListener {
            selectedMessageIds.clear()
            selectedPositions.clear()
            adapter?.clearSelection()
            adapter?.setAllSelected(false)
            findViewById<CheckBox>(R.id.cb_allselect)?.isChecked = false
            if (adapter != null && adapter!!.count == 0) {
                subTitle.visibility = View.GONE
            } else {
                subTitle.visibility = View.VISIBLE
                if (editMode) {
                    setSubTitle("编辑")
                    findViewById<LinearLayout>(R.id.bottom_linear)?.visibility = View.GONE
                    editMode = false
                } else {
                    setSubTitle("取消")
                    findViewById<LinearLayout>(R.id.bottom_linear)?.visibility = View.VISIBLE
                    editMode = true
                }
            }
            adapter?.notifyDataSetChanged()
        }

        // Every row gets a single red delete action, 90 dp wide.
        findViewById<SwipeMenuListView>(R.id.listview).setMenuCreator { menu ->
            val deleteItem = SwipeMenuItem(applicationContext)
            deleteItem.background = ColorDrawable(Color.rgb(0xEA, 0x25, 0x25))
            deleteItem.width = convertDipToPx(90)
            deleteItem.titleSize = 14
            deleteItem.title = "删除"
            deleteItem.titleColor = Color.WHITE
            menu.addMenuItem(deleteItem)
        }

        // Index 0 is the only menu item, delete. The row's message is marked DELETE locally and
        // added to the selection, then the update is sent; on success its position is removed from
        // messages. Here position is used directly as an index into messages.
        findViewById<SwipeMenuListView>(R.id.listview)?.setOnMenuItemClickListener { position, menu, index ->
            when (index) {
                0 -> {
                    selectedPositions.add(position)
                    LogUtil.logDebug("position===>$position")
                    val message = messages!![position]
                    message.status = "DELETE"
                    selectedMessageIds.add(message.messageId)
                    sendStatusUpdate("DELETE")
                }
            }
        }

        // Any tap first unchecks select-all. Positions here are one above the indices into
        // messages: position 1 is messages[0]. So position 0, and anything past the list size, is
        // treated as a tap outside the messages and only shows a notice.
        findViewById<SwipeMenuListView>(R.id.listview)?.setOnItemClickListener { AdapterView, view, position, id ->
            if (findViewById<CheckBox>(R.id.cb_allselect) != null && findViewById<CheckBox>(R.id.cb_allselect).isChecked) {
                findViewById<CheckBox>(R.id.cb_allselect).isChecked = false
                adapter?.setAllSelected(false)
            }
            //点击是空白区域
            if (position > (messages?.size ?: 0) || position <= 0) {
                onError2("加载完毕")
                return@setOnItemClickListener
            }
            val message = messages!![position - 1]
            if (editMode) {
                // In edit mode, the tap flips the row's checkbox and mirrors that change in both
                // selection lists. When selectedPositions reaches the message count, select-all is
                // checked; with 3 messages, for example, selecting the third row checks it.
                val selectCb = view.findViewById<CheckBox>(R.id.cb_select)

                selectCb.isChecked = !selectCb.isChecked

                if (selectCb.isChecked) {
                    selectedMessageIds.add(message.messageId)
                    selectedPositions.add(position - 1)
                    if (selectedPositions.size == (messages?.size ?: 0)) {
                        adapter?.setAllSelected(true)
                        findViewById<CheckBox>(R.id.cb_allselect)?.isChecked = true
                    } else {
                        findViewById<CheckBox>(R.id.cb_allselect)?.isChecked = false
                    }
                } else {
                    selectedMessageIds.remove(message.messageId)
                    selectedPositions.remove(position - 1)
                }

                // Keeps the adapter's own selection in step, so the checkbox stays correct when
                // rows are recycled.
                adapter?.toggleSelection(position - 1)

            } else {
                // Outside edit mode, the message is marked read locally and the read status is
                // sent for its id. Then a non-empty url opens the web page; otherwise
                // extra.forward picks the destination.
                message.isRead = true
                message.status= "READ"
                // Recolors the row as read without waiting for the server.
                adapter?.setMessages(messages)
                msgStatus = "READ"
                selectedMessageIds.add(messages!![position - 1].messageId)
                sendStatusUpdate(msgStatus)
                if (!TextUtils.isEmpty(message.url)) {
                    GeneralWebActivity.start(this@MessageInfoActivity, message.title, message.url, true, false)
                } else if (message.extra != null) {
                    val extra = message.extra
                    dispatchTo(this@MessageInfoActivity, extra?.forward, extra?.orderid ?: "")
                }
            }
        }
    }

    /**
     * Creates the empty list and the adapter, enables pull-refresh and load-more, and requests
     * page 1.
     */
    override fun initParams() {

        adapter = MsgAdapter(this@MessageInfoActivity)
        messages = ArrayList()
        adapter!!.setMessages(messages)

        val listView = findViewById<SwipeMenuListView>(R.id.listview)

        listView?.setPullRefreshEnable(true)
        listView?.setPullLoadEnable(true)
        listView?.setXListViewListener(this)
        listView?.adapter = adapter

        page = 1
        loadingMore = false
        loadMessages()
    }

    /**
     * Routes a message's forward action; a null or unrecognized action does nothing. content is a
     * URL for URL and an order id for ORDER.
     */
    private fun dispatchTo(context: Context, act: String?, content: String?) {
        if (act == null) return
        when (act) {
        //跳转到余额管理
            "ACCOUNT" -> AccountBalanceActivity.launch(context)
        //打开网页
            "URL" -> {
                if (content.isNullOrEmpty()) return
                GeneralWebActivity.start(this, "示例应用", content, true, false)
            }
        //跳转到用户认证
            "AUTH" -> UserAuthActivity.start(this)
        //跳转到首页
            "HOME" -> SchoolActivity.start(context, null)
        //跳转到订单详情
            "ORDER" -> {
                val intent = Intent(context, OrderDetailActivity::class.java)
                // Without an id, the detail screen opens with no ORDER_ID extra.
                if (!TextUtils.isEmpty(content)) {
                    intent.putExtra("ORDER_ID", content)
                }
                context.startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * Called after each load or status update. Ends the list's refresh and load-more indicators,
     * then shows either the list (with the edit or cancel label and the matching bottom bar) or
     * the empty-state layout with no subtitle.
     */
    private fun updateViewState() {
        if (findViewById<SwipeMenuListView>(R.id.listview) != null) {
            stopListRefresh()
        }
        if ((adapter?.count ?: 0) > 0) {
            findViewById<SwipeMenuListView>(R.id.listview)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.emptyImg_layout).visibility = View.GONE
            if (!editMode) {
                setSubTitle("编辑")
                findViewById<LinearLayout>(R.id.bottom_linear)?.visibility = View.GONE
            } else {
                setSubTitle("取消")
                findViewById<LinearLayout>(R.id.bottom_linear)?.visibility = View.VISIBLE
            }


        } else {
            findViewById<LinearLayout>(R.id.emptyImg_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.emptyText).text = "  暂无消息"
            setSubTitle("")

        }
    }

    /**
     * Defaults to SYSTEM, but any intent replaces that with the MSG_TYPE extra, so a missing extra
     * gives null. SYSTEM and ORDER use text content; ACTIVITY, RECOMMEND and TOUR use pictures.
     * Any other value leaves typeTitle null and contentMode false.
     */
    private fun readMessageType() {
        val intent = getIntent()
        msgType = "SYSTEM"
        if (intent != null) {
            msgType = intent.getStringExtra("MSG_TYPE")
        }
        when (msgType) {
            "SYSTEM" -> {
                typeTitle = "通知"
                contentMode = true
            }

            "ACTIVITY" -> {
                typeTitle = "活动"
                contentMode = false
            }

            "RECOMMEND" -> {
                typeTitle = "推荐"
                contentMode = false
            }

            "TOUR" -> {
                typeTitle = "拼游"
                contentMode = false
            }

            "ORDER" -> {
                typeTitle = "订单"
                contentMode = true
            }
        }
    }

    /**
     * For example, 90 dp at a density of 2.0 gives 180 px; any fraction is truncated.
     */
    private fun convertDipToPx(dp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the rows whenever the screen returns to the foreground.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Every load leaves edit mode first, so a refresh or a page change never keeps the checkboxes
     * visible; the selection lists are not cleared here.
     */
    private fun loadMessages() {
        if (editMode) {
            setSubTitle("编辑")
            findViewById<LinearLayout>(R.id.bottom_linear)?.visibility = View.GONE
            editMode = false
        }
        // Drops a request while another page is in flight. The flag is cleared when it ends.
        if (loading) {
            return
        }
        loading = true
        val request = MessageRequest()
        request.uid = UserPrefs(this).uid
        request.page = page
        // Pages hold 20 messages; the caller sets page and refreshing beforehand.
        request.pageSize = 20
        request.type = msgType
        requestMessages(request)
    }

    /**
     * Sends the signed request with a 10 s timeout on the IO scheduler and handles the result on
     * the main thread. On failure, the loading flag is cleared and a failed load-more steps page
     * back. For example, a failed page 3 leaves page at 2, so the next load-more retries page 3.
     */
    private fun requestMessages(request: MessageRequest) {
        ApiManager.getInstance(this)
                .apiService
                .searchMessages(ApiManager.getInstance(this).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Any> { onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<MessageResult>(ApiExceptionCallback { onFinish(); loading = false; if (loadingMore) page--; loadingMore = false; stopListRefresh() }) {
                    override fun onSuccess(response: MessageResult) {
                        onFinish()
                        loading = false
                        val msgActList = response.messages
                        if (msgActList != null) {
                            if (msgActList.size > 0) {
                                // A refresh replaces the list; a load-more appends to it. An empty
                                // page keeps the current list and only reports that there is no
                                // more data. A null list leaves messages as it is.
                                if (refreshing) {
                                    messages?.clear()
                                }

                                for (messageORMBean in msgActList) {
                                    messages?.add(messageORMBean)
                                }
                                adapter?.setMessages(messages)
                            } else {
                                onError2("没有更多数据")
                            }
                        }
                        updateViewState()
                    }
                })
    }

    /**
     * Without a network, the pending selection is discarded and no request is made.
     */
    private fun sendStatusUpdate(status: String?) {
        if (!NetworkWebUtils.isNetworkConnected(this@MessageInfoActivity)) {
            onError2("网络不好，请稍后重试")
            selectedMessageIds.clear()
            selectedPositions.clear()
            return
        }
        val request = UpdateMessageRequest()
        request.status = status
        // Sends the current selectedMessageIds list as the ids to update.
        request.messageIds = selectedMessageIds
        ApiManager.getInstance(this)
                .apiService
                .updateMessageStatus(ApiManager.getInstance(this).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Any> { onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<BaseResult>(ApiExceptionCallback { onFinish(); selectedMessageIds.clear(); selectedPositions.clear() }) {
                    override fun onSuccess(response: BaseResult) {
                        onFinish()
                        loading = false
                        // Removes from the highest index down, so earlier removals don't shift
                        // later ones. Selected [1, 3] becomes [3, 1]; removing index 3 first
                        // leaves index 1 pointing at the same message.
                        selectedPositions.sortWith(ReverseIntComparator)

                        for (index in selectedPositions.indices) {
                            val messageId = selectedPositions[index]
                            messages?.removeAt(messageId)
                            LogUtil.logDebug("index====>" + messageId + "msgActList.Size====>" + messages!!.size)
                        }
                        adapter?.setMessages(messages)
                        selectedMessageIds.clear()
                        selectedPositions.clear()
                        updateViewState()
                    }
                })
    }

    /**
     * Handler for the select-all control. Clears the activity's lists so toggleSelectAll can
     * refill them, which leaves them empty when it deselects.
     */
    fun onSelect(view: View) {
        selectedMessageIds.clear()
        selectedPositions.clear()
        adapter!!.toggleSelectAll()
    }

    override fun onDestroy() {
        super.onDestroy()
        messages?.clear()
        adapter?.clearMessages()
    }

    /**
     * Handler for the delete button. Sends DELETE for the selected ids and leaves edit mode at
     * once, without waiting for the reply; with nothing selected it only shows a prompt.
     */
    fun onDelete(view: View) {

        if (selectedMessageIds.size > 0) {
            sendStatusUpdate("DELETE")
            setSubTitle("编辑")
            findViewById<LinearLayout>(R.id.bottom_linear)?.visibility = View.GONE
            editMode = false
        } else {
            onError2("请选择消息")
        }
    }

    override fun onBackPressed() {
        setResult(1)
        super.onBackPressed()
    }

    /**
     * Pull-to-refresh always restarts at page 1 and replaces the list.
     */
    override fun onRefresh() {
        page = 1
        refreshing = true
        loadingMore = false
        loadMessages()
    }

    private fun stopListRefresh() {
        findViewById<SwipeMenuListView>(R.id.listview)?.stopRefresh()
        findViewById<SwipeMenuListView>(R.id.listview)?.stopLoadMore()
    }

    /**
     * Skipped while a request is running, so page is not advanced twice for one load.
     */
    override fun onLoadMore() {
        if (loading) {
            return
        }
        page++
        refreshing = false
        loadingMore = true
        loadMessages()
    }

    /**
     * Holds its own copy of the messages, filled by setMessages, and its own list of checked
     * indices that getView uses to check each row's box. allSelected records whether select-all is
     * on, so toggleSelectAll knows which way to flip.
     */
    inner class MsgAdapter internal constructor(private val mContext: Context) : BaseAdapter() {
        private var messages: ArrayList<PushMessageORMBean>? = ArrayList()
        private val selectedPositions = ArrayList<Int>()
        private var allSelected = false

        fun setAllSelected(allSelected: Boolean) {
            this.allSelected = allSelected
        }

        /**
         * Adds the index if it is absent or removes it if it is present, then redraws.
         */
        fun toggleSelection(index: Int) {
            if (selectedPositions.contains(index)) {
                selectedPositions.remove(index)
            } else {
                selectedPositions.add(index)
            }

            notifyDataSetChanged()
        }

        fun clearSelection() {
            selectedPositions.clear()
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return if (messages != null) messages!!.size else 0
        }

        override fun getItem(position: Int): Any? {
            return getMessage(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Returns null only when the list is null; an index outside the list throws.
         */
        fun getMessage(index: Int): PushMessageORMBean? {
            return if (messages != null) messages!![index] else null
        }

        /**
         * Reuses the row's ViewHolder but looks up every child view on each call. Unread rows get
         * a darker title and gray details, while all other rows use one color. Checkboxes show
         * only in edit mode.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            val msg = getMessage(position)
            val viewHolder: ViewHolder?
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_msg, null)
                viewHolder = ViewHolder()
                convertView?.tag = viewHolder
            } else {
                viewHolder = convertView.tag as ViewHolder
            }
            viewHolder.time = convertView?.findViewById<View>(R.id.time) as TextView
            viewHolder.content = convertView.findViewById<View>(R.id.context) as TextView
            viewHolder.title = convertView.findViewById<View>(R.id.title) as TextView
            viewHolder.detail = convertView.findViewById<View>(R.id.detail) as TextView
            viewHolder.checkBox = convertView.findViewById<View>(R.id.cb_select) as CheckBox
            viewHolder.image = convertView.findViewById<View>(R.id.img) as ImageView

            if (msg?.status.equals("UNREAD")) {
                val fontColor = ContextCompat.getColor(this@MessageInfoActivity, R.color.color_444444)
                viewHolder.title?.setTextColor(fontColor)
                val fontColorGray = ContextCompat.getColor(this@MessageInfoActivity, R.color.color_828282)
                viewHolder.time?.setTextColor(fontColorGray)
                viewHolder.content?.setTextColor(fontColorGray)
                viewHolder.detail?.setTextColor(fontColorGray)
            } else {
                val fontColor = ContextCompat.getColor(this@MessageInfoActivity, R.color.color_3)
                viewHolder.title?.setTextColor(fontColor)
                viewHolder.time?.setTextColor(fontColor)
                viewHolder.content?.setTextColor(fontColor)
                viewHolder.detail?.setTextColor(fontColor)
            }
            viewHolder.checkBox?.visibility = if (editMode) View.VISIBLE else View.GONE
            viewHolder.checkBox?.isChecked = selectedPositions.contains(position)

            viewHolder.title?.text = msg?.title
            viewHolder.time?.text = msg?.fromDate


            // Text mode shows the content and hides the image. Picture mode loads pic with Glide
            // only when it is a network URL, otherwise clears the image, and hides the content.
            if (contentMode == true) {
                viewHolder.content?.text = msg?.content
                viewHolder.image?.visibility = View.GONE
            } else {
                if (viewHolder.image != null
                        && !TextUtils.isEmpty(msg?.pic)
                        && URLUtil.isNetworkUrl(msg?.pic)) {
                    Glide.with(this@MessageInfoActivity).load(msg?.pic).into(viewHolder.image!!)
                } else {
                    viewHolder.image?.setImageDrawable(null)
                }
                viewHolder.content?.visibility = View.GONE
            }

            return convertView
        }

        fun clearMessages() {
            if (messages != null && messages!!.size > 0) {
                messages!!.clear()
            }
            notifyDataSetChanged()
        }

        /**
         * Copies the given list into the adapter's own list, so later changes to the caller's list
         * need another call; the argument must not be null.
         */
        fun setMessages(messages: ArrayList<PushMessageORMBean>?) {
            this.messages?.clear()
            this.messages?.addAll(messages!!)
            notifyDataSetChanged()
        }

        /**
         * Flips select-all. Selecting fills both the adapter's and the activity's position lists
         * with every index and adds each message id, using 0 for a missing one. Deselecting leaves
         * both position lists empty.
         */
        fun toggleSelectAll() {
            selectedPositions.clear()
            this@MessageInfoActivity.selectedPositions.clear()
            if (!allSelected) {
                for (index in messages!!.indices) {
                    selectedPositions.add(index)
                    this@MessageInfoActivity.selectedPositions.add(index)
                    this@MessageInfoActivity.selectedMessageIds.add(messages?.get(index)?.messageId ?: 0)
                }
                allSelected = true
                findViewById<CheckBox>(R.id.cb_allselect)?.isChecked = true

            } else {
                allSelected = false
                findViewById<CheckBox>(R.id.cb_allselect)?.isChecked = false
            }
            notifyDataSetChanged()
        }

        internal inner class ViewHolder {
            //标题
            var title: TextView? = null
            //内容
            var content: TextView? = null
            //时间
            var time: TextView? = null
            //显示
            var detail: TextView? = null
            //选择框
            var checkBox: CheckBox? = null
            //图片
            var image: ImageView? = null

        }
    }
}

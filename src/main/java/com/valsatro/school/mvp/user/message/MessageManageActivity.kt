/*
 * Builds one row per category from two index-aligned arrays and an unread list. The list first
 * comes from the Unread_Message extra and later from MessageManagePresenter. A row's position is
 * also its index into types, so both arrays must keep the same order and length.
 */
package com.valsatro.school.mvp.user.message

import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.ListView
import com.valsatro.school.R
import com.valsatro.school.mvp.user.message.info.MessageInfoActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.UnreadMessagesBean

/**
 * Message centre: one row per message category with its unread count. A row opens that
 * category's list; the counts are reloaded when the list closes.
 */
class MessageManageActivity : MvpBaseActivity<MessageManagePresenter>(), MessageManageContract.MessageManageView {

    private val types = arrayOf("SYSTEM", "ACTIVITY", "RECOMMEND", "TOUR", "ORDER")
    private val titles = arrayOf("通知", "活动", "推荐", "拼游", "订单")

    override fun createPresenter(): MessageManagePresenter = MessageManagePresenter(this, this)

    override fun getLayoutId(): Int = R.layout.activity_message_manage

    override fun initViews() {}

    override fun initData() {
        setMainTitle("消息中心")
    }

    @Suppress("UNCHECKED_CAST")
    override fun initParams() {
        // A missing extra gives null, and every title then shows without a count.
        showUnread(intent.getSerializableExtra("Unread_Message") as ArrayList<UnreadMessagesBean>?)
    }

    override fun initListeners() {
        // The clicked position picks the type string passed to the category list.
        findViewById<ListView>(R.id.lv_message_types).setOnItemClickListener { _, _, position, _ ->
            MessageInfoActivity.start(this, types[position])
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads for any request and result code. The presenter calls showUnread again when the
        // counts arrive.
        presenter.loadUnread()
    }

    override fun showUnread(unread: ArrayList<UnreadMessagesBean>?) {
        val rows = types.mapIndexed { i, type ->
            val count = unread?.filter { it.type == type }?.sumBy { it.count } ?: 0
            if (count > 0) "${titles[i]}（${count}条未读）" else titles[i]
        }
        // A new adapter replaces the old one on every call.
        findViewById<ListView>(R.id.lv_message_types).adapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
    }
}

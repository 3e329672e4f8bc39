/*
 * Shows the paged list of comments for a site or a manager, with four filter buttons that double
 * as count labels and a swipe layout for refresh and load-more. The activity only forwards user
 * actions to SiteInfoCommentPresenter: the intent at setup, refresh, load-more and the checked
 * filter. The presenter answers through the CommentView methods here, which set the title, write
 * counts into the radio buttons, and switch between the list and the empty layout.
 */
package com.valsatro.school.mvp.site.comment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.valsatro.school.R
import com.valsatro.school.adapter.SiteInfoCommentListAdapter
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.MarksBean
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout

class SiteInfoCommentActivity : MvpBaseActivity<SiteInfoCommentPresenter>(), SiteInfoCommentContract.CommentView {

    /**
     * Stays null until initParams creates it; the show methods use safe calls on it.
     */
    private var adapter: SiteInfoCommentListAdapter? = null

    companion object Starter {

        /**
         * Puts id under "siteid"; the presenter reads that key for both types, and prefers
         * "SITE_MANAGER_ID" when type is "2".
         */
        fun start(context: Context, type: String, id: String) {
            val intent = Intent(context, SiteInfoCommentActivity::class.java)
            intent.putExtra("siteid", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initViews() {

    }

    override fun createPresenter(): SiteInfoCommentPresenter {
        return SiteInfoCommentPresenter(this, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_site_info_comment

    }
    override fun initData() {
        setMainTitle("网点评价")
    }

    override fun initParams() {
        // handleIntent already starts the first request; its result is delivered on the main
        // thread after a one-second delay, so the adapter set below is in place by then.
        presenter.handleIntent(intent)//处理前一个页面传递过来的网点id
        findViewById<RelativeLayout>(R.id.personal_layout).visibility = View.GONE
        findViewById<ImageView>(R.id.faint_line1).visibility = View.GONE
        findViewById<ImageView>(R.id.faint_line2).visibility = View.GONE

        findViewById<MySwipeRefreshLayout>(R.id.refresh_view).initFooter()
        adapter = SiteInfoCommentListAdapter(this)
        findViewById<EasyRecyclerView>(R.id.commentRv).adapter = adapter
    }


    override fun initListeners() {
        findViewById<MySwipeRefreshLayout>(R.id.refresh_view).setRefreshListener(object :
                MySwipeRefreshLayout.OnRefreshListener {
            // The indicator is stopped right after the request is sent, without waiting for the
            // response.
            override fun onRefresh() {
                //刷新监听
                presenter.refresh()
                findViewById<MySwipeRefreshLayout>(R.id.refresh_view).stopRefreshing()
            }
        })

        findViewById<MySwipeRefreshLayout>(R.id.refresh_view).setMoreListener(object :
                MySwipeRefreshLayout.OnLoadMoreListener {
            override fun onLoadMore() {
                //加载更多监听
                presenter.loadMore()
                findViewById<MySwipeRefreshLayout>(R.id.refresh_view).stopLoadMore()

            }
        })
        // Each button id maps to a presenter filter index from 1 to 4, and any other id is
        // ignored; setFilter resets paging to the first page.
        findViewById<RadioGroup>(R.id.comment_radio_group).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.comment_item_1 -> presenter.setFilter(1)
                R.id.comment_item_2 -> presenter.setFilter(2)
                R.id.comment_item_3 -> presenter.setFilter(3)
                R.id.comment_item_4 -> presenter.setFilter(4)
            }
        }
    }

    override fun showTitle(title: String) {
        setMainTitle(title)
    }

    /**
     * The presenter passes the full label with the count in parentheses, so the button text
     * doubles as the count.
     */
    override fun showAllCount(evaluate: String) {
        findViewById<RadioButton>(R.id.comment_item_1).text = evaluate
    }

    override fun showGoodCount(evaluate: String) {
        findViewById<RadioButton>(R.id.comment_item_2).text = evaluate

    }

    override fun showNeutralCount(evaluate: String) {
        findViewById<RadioButton>(R.id.comment_item_3).text = evaluate

    }

    override fun showBadCount(evaluate: String) {
        findViewById<RadioButton>(R.id.comment_item_4).text = evaluate

    }

    /**
     * Runs on every successful response, even an empty one. showNoMarks then hides the
     * list again when nothing was loaded.
     */
    override fun showMarks(marks: ArrayList<MarksBean>) {
        findViewById<LinearLayout>(R.id.comment_empty_data_layout).visibility = View.GONE
        findViewById<MySwipeRefreshLayout>(R.id.refresh_view).visibility = View.VISIBLE
        adapter?.setList(marks)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Called after showMarks when the accumulated list is empty, so this final state wins and the
     * empty layout replaces the list.
     */
    override fun showNoMarks() {
        findViewById<MySwipeRefreshLayout>(R.id.refresh_view).visibility = View.GONE
        findViewById<LinearLayout>(R.id.comment_empty_data_layout).visibility = View.VISIBLE
    }
}

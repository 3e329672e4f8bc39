/*
 * Shows the signed-in user's points history, loading it page by page from "account/jf/get_records"
 * on a background task and feeding it to IntegralRecyclerAdapter. Pull-to-refresh resets page to 1
 * and load-more keeps the current page; both go through loadPage, whose loading flag lets one task
 * run at a time. On a successful reply, page 1 rebuilds records with a synthetic total bean first,
 * each reply appends its records, a short page adds a placeholder footer item, and then page
 * advances. The no-data view replaces the list whenever the adapter holds at most one item.
 */
package com.valsatro.school.mvp.user.intergral

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.view.View
import com.google.gson.Gson
import com.valsatro.school.R
import com.valsatro.school.net.ApiClient
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.bean.GetJFRecordsRequest
import com.ixvevik.sineo.library.bean.GetJFRecordsResult
import com.ixvevik.sineo.library.bean.JFrecordsBean
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout
import kotlinx.android.synthetic.main.act_my_integral.*

class MyIntergralActivity : BaseActivity(){
    private var model: ApiClient? = null
    // Set in loadPage and cleared only in onPostExecute, so overlapping requests are refused.
    private var loading = false
    private var adapter: IntegralRecyclerAdapter? = null
    // Shared list given to the adapter; after page 1 loads, index 0 is the total bean.
    private var records: ArrayList<JFrecordsBean>? = null
    private var footerAdded = false
    // One-based page to request next; it advances only after a reply with code "0".
    private var page = 1


    companion object {
        private var pageSize = 20
        fun start(context: Context){
            // Signed-out users go to login instead of this screen.
            if (UserPrefs(context).isLogin){
                context.startActivity(Intent(context,MyIntergralActivity::class.java))
            }else{
                LoginActivity.start(context)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_my_integral
    }

    override fun initData() {
        mainTitle.text = "积分明细"
    }

    override fun initListeners() {
        refresh_layout.setRefreshListener(object : MySwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Returning early keeps page from being reset while a request for another page is
                // still running.
                if (loading) {
                    return
                }
                page =1
                loadPage()
            }
        })
        refresh_layout.setMoreListener(object : MySwipeRefreshLayout.OnLoadMoreListener {
            override fun onLoadMore() {
                loadPage()
            }
        })
    }

    override fun initParams() {
        records = ArrayList()
        page = 1
        refresh_layout.initFooter()
        adapter = IntegralRecyclerAdapter()
        recyclerview_integral.adapter = adapter
        loadPage()
    }

    private fun loadPage(){
        if (!loading) {
            loading = true
            LoadRecordsTask().execute()
        }
    }

    override fun initViews() {

    }

    private fun hideFooter() {
        adapter?.hideFooter()
        footerAdded = false
    }

    private fun addFooter() {
        // This guard keeps one placeholder bean per list build. hideFooter resets it when page 1
        // reloads.
        if (footerAdded) {
            return
        }
        refresh_layout?.setNoMore()
        adapter?.showFooter()
        records?.add(JFrecordsBean())
        footerAdded = true

    }
    private inner class LoadRecordsTask : AsyncTask<Void?, Void, GetJFRecordsResult?>() {

        override fun doInBackground(vararg params: Void?): GetJFRecordsResult? {
            // Created lazily by the first task, on the background thread.
            if (model == null) {
                model = ApiClient.getInstance(applicationContext)
            }
            val request = GetJFRecordsRequest()
            request.uid = UserPrefs(this@MyIntergralActivity).uid
            request.page = page
            request.page_size = pageSize
            var result = GetJFRecordsResult()
            val gson = Gson()
            try {
                result = model!!.request(gson.toJson(request), "account/jf/get_records", GetJFRecordsResult::class.java) as GetJFRecordsResult

            } catch (e: Exception) {
                // Failures are handed to markErrorCode along with the empty result, which is still
                // returned.
                NetworkWebUtils.markErrorCode(result, e)
            }

            return result
        }

        override fun onPostExecute(result: GetJFRecordsResult?) {
            super.onPostExecute(result)
            onFinish()
            refresh_layout.stopRefreshing()
            refresh_layout.stopLoadMore()
            // Cleared before the null check so the next refresh or load-more can start even with
            // no result.
            loading = false
            if (result == null) {
                return
            }
            // "0" means success; with any other code, records and page stay unchanged.
            if (result.code != "0") {
                onError2(result.msg)
            } else {
                if (page == 1) {
                    records?.clear()
                    //手动添加 总分 数据 ui处用到
                    val total = JFrecordsBean()
                    total.point = result.total
                    records?.add(total)
                    hideFooter()
                }
                this@MyIntergralActivity.records?.addAll(result.records ?: ArrayList())

                // With pageSize 20, a page 1 of 7 records gives the total, 7 rows and a
                // placeholder, 9 items. An empty page 1 adds no footer, leaving only the total so
                // the no-data view shows. An empty later page adds the footer. A null records list
                // adds nothing.
                if (result.records != null && result.records.size < pageSize) {
                    if (result.records.size > 0) {
                        addFooter()
                    } else if (page > 1) {
                        addFooter()
                    }
                }

                adapter?.setList(records)
                adapter?.notifyDataSetChanged()
                page++

            }
            LogUtil.logDebug("integralRecyclerAdapter?.itemCount =" + adapter?.itemCount)
            // One item means just the total header, so there are no records to show.
            if (adapter?.itemCount!! <= 1) {
                my_integral_no_data.visibility = View.VISIBLE
                refresh_layout.visibility = View.GONE
            } else {
                my_integral_no_data.visibility = View.GONE
                refresh_layout.visibility = View.VISIBLE
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            onStart2()
        }
    }
}

/*
 * Shows the account balance and a paged list of account records. Each resume, pull-to-refresh or
 * load-more asks the presenter for the balance. A successful balance reaches showAccountBalance,
 * which fills the labels and starts LoadRecordsTask to fetch the page held in page. The records
 * list starts with a placeholder item that stands for the balance and button header. It may end
 * with a second placeholder that serves as the "no more data" footer. page and loadingMore carry
 * the paging state between loads.
 */
package com.valsatro.school.mvp.user.accountBalance

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.view.View
import com.google.gson.Gson
import com.valsatro.school.R
import com.valsatro.school.net.ApiClient
import com.valsatro.school.adapter.AccountDetailRecyclerAdapter
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.user.recharge.RechargeActivity
import com.valsatro.school.utils.NetworkWebUtils
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.AccountResult
import com.ixvevik.sineo.library.bean.GetRecordsRequest
import com.ixvevik.sineo.library.bean.GetRecordsResult
import com.ixvevik.sineo.library.bean.RecordsBean
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout
import kotlinx.android.synthetic.main.activity_account_balance.*

class AccountBalanceActivity : MvpBaseActivity<AccountBalancePresenter>(), View.OnClickListener,
        AccountBalanceContract.AccountBalanceView {


    private var adapter: AccountDetailRecyclerAdapter? = null
    // Index 0 is a placeholder for the header. When the last page has been seen, the final item is
    // a footer placeholder.
    private var records: ArrayList<RecordsBean>? = null
    private var refreshing: Boolean = false
    // This becomes true once the footer placeholder has been added. It stops showNoMoreData from
    // adding a second one until the first page is reloaded.
    private var loadingMore: Boolean = false

    // This is the next page to request. It is reset to 1 on refresh and resume, and raised only
    // after a non-empty page.
    private var page: Int = 1
    private val pageSize = 10 //每页记录数


    override fun createPresenter(): AccountBalancePresenter {
        return AccountBalancePresenter(this, this)
    }

    override fun getLayoutId(): Int {

        return R.layout.activity_account_balance
    }

    override fun initListeners() {
        withdrawcash.setOnClickListener(this)
        recharge.setOnClickListener(this)
        // A refresh reloads the balance first, and the first page of records follows from
        // showAccountBalance.
        refresh_layout.setRefreshListener(object : MySwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                page = 1
                presenter.loadAccountBalance()
            }

        })
        refresh_layout.setMoreListener(object : MySwipeRefreshLayout.OnLoadMoreListener {
            override fun onLoadMore() {
                // Load-more also goes through the balance call. The records request then uses the
                // current page.
                presenter.loadAccountBalance()
            }
        })

    }

    override fun initViews() {
		imageview_no_data.setImageResource(R.mipmap.img_no_account)
		textview_no_data.text="您还没有账户明细哦"
    }

    override fun initData() {
        mainTitle.text = "账户余额"
    }

    override fun initParams() {
        records = ArrayList<RecordsBean>()
        refresh_layout.initFooter()
        adapter = AccountDetailRecyclerAdapter(this, itemListener)
        recyclerview_account_detail.adapter = adapter
        page=1
    }

     // Only code "0" leads on to loading records. Any other code, including the failed result the
     // presenter builds on error, stops the spinners and shows msg.
     override  fun showAccountBalance(result: AccountResult?) {
        when (result?.code) {
            "0" -> {
                tv_balance.text = result?.total_amount.toString()
                tv_frozen.text = result?.frozen_amount.toString()
                tv_available.text = result?.available_amount.toString()
                // The balance is kept so the first page of records can hand it to the adapter for
                // the header row.
                accountResult = result!!
                loadRecords()

            }
            else -> {

                stopRefresh()
                onError2(result?.msg)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume fetches the balance and then records from the first page.
        page = 1
        presenter.loadAccountBalance()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.recharge ->
			{
				navigateToRecharge()
			} //充值
            R.id.withdrawcash -> onWithdrawClick() //提现
        }

    }

    private val itemListener = object : AccountDetailRecyclerAdapter.AccountActionCallback {
        override fun onRecharge() {
            navigateToRecharge()
        }

        override fun onWithdraw() {
            onWithdrawClick()
        }

    }
    // This stays an empty result until the first successful balance reply.
    private var accountResult: AccountResult = AccountResult()

    private inner class LoadRecordsTask : AsyncTask<Void, Void, GetRecordsResult>() {

        // Runs on a background thread and reads page and pageSize as they are at that moment.
        override fun doInBackground(vararg params: Void?): GetRecordsResult {
            var gson = Gson()
            var requestBean = GetRecordsRequest()
            var responseBean = GetRecordsResult()
            requestBean.uid = UserPrefs(this@AccountBalanceActivity).uid
            requestBean.page = page
            requestBean.page_size = pageSize
            try {
                responseBean = ApiClient.getInstance(applicationContext).request(gson.toJson(requestBean),
                        "account/get_records",
                        GetRecordsResult::class.java) as GetRecordsResult
            } catch (e: Exception) {
                // On any exception, the empty responseBean is passed with the error to
                // markErrorCode and still returned, so onPostExecute handles the failure.
                NetworkWebUtils.markErrorCode(responseBean, e)
            }
            return responseBean
        }

        override fun onPostExecute(result: GetRecordsResult?) {
            super.onPostExecute(result)
            // The spinners are stopped for every result, whether it succeeded or failed.
            stopRefresh() //关闭上下拉加载控件
            if (result == null) {
                return
            }

            when (result?.code) {
                "0" -> {

                    if ((result.records?.size ?: 0) > 0) {

						//如果是第一页，清空records。 先显示账户余额和提现，充值按钮信息，再显示读取到的记录
						if (page == 1) {
							records?.clear()
							adapter?.setAccountResult(accountResult)
							records?.add(RecordsBean()) //先占位，显示账户余额和提现，充值按钮
							// This hides the footer and clears loadingMore, so a reloaded list can
							// show the "no more" footer again.
							stopLoadMore()
						}

						records?.addAll(result?.records ?:ArrayList<RecordsBean>()) //加上读取到的记录
                        // A short page means the end of the list. With pageSize 10, 7 records add
                        // the footer; 10 records move page from 1 to 2 for the next load-more.
                        if (result.records.size < pageSize) {
                            showNoMoreData()
                        }
                        page++
                    } else {
                        // An empty page after the first one marks the end. An empty first page
                        // leaves the list as it was.
                        if (page > 1) {
                            showNoMoreData()
                        }

                    }

                }
				
				else-> {
					onError2(result?.msg)
				}
			}

            // The list is handed to the adapter even after an error, so the current items stay on
            // screen.
            adapter?.setList(records)
            adapter?.notifyDataSetChanged()

            LogUtil.logDebug("recyclerAdapter?.itemCount =" + adapter?.getItemCount())

            // An item count of one or less is treated as no records, and the empty view replaces
            // the list.
            if (adapter!!.getItemCount() <= 1) {

                no_data_view.visibility = View.VISIBLE
                refresh_layout.visibility = View.GONE
            } else {
                no_data_view.visibility = View.GONE
                refresh_layout.visibility = View.VISIBLE
            }

        }

    }


    private fun loadRecords() {
        val task = LoadRecordsTask()
        task.execute() //调用执行器
    }

    // This ends both the pull and load-more indicators and the base-class progress state.
    private fun stopRefresh() {
        onFinish()
        refresh_layout.stopRefreshing()
        refresh_layout.stopLoadMore()
        refreshing = false
    }

    private fun stopLoadMore() {
        adapter?.hideFooter()
        loadingMore = false
    }

    // The guard makes sure only one footer placeholder is added, even if a short page and an empty
    // page both arrive.
    private fun showNoMoreData() {
        if (loadingMore) {
            return
        }
        refresh_layout?.setNoMore() //只添加一次
        adapter?.showFooter()

        //添加一个占位项作为列表底部
        records?.add(RecordsBean())
        loadingMore = true
    }


    private fun navigateToRecharge() {
		RechargeActivity.start(this)
    }

    private fun onWithdrawClick() {
    }

    companion object {

        /**
         * Users who are not logged in are sent to the login screen instead of this one.
         */
        fun launch(context: Context) {
            if (UserPrefs(context).isLogin) {
                context.startActivity(Intent(context, AccountBalanceActivity::class.java))
            } else {
				LoginActivity.start(context)
            }

        }
    }


}

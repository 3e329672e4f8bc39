/*
 * Fetches the signed-in user's coin records page by page and hands them to
 * WookingCoinRecyclerAdapter. initParams reads the transfer-mode extra, creates the shared list
 * and the adapter, and starts the first load. Pull-to-refresh resets to page 1 and load-more asks
 * for the next page. Both go through loadRecords, which allows only one request at a time. A
 * page-1 result rebuilds the list around a header record that holds the total. Each page's records
 * are then appended, a short page appends a footer placeholder, and the no-data view is shown when
 * only the header remains.
 */
package com.valsatro.school.mvp.user.wookongcoin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.camnter.easyrecyclerview.widget.EasyRecyclerView
import com.valsatro.school.R
import com.valsatro.school.mvp.login.LoginActivity
import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.GetWkrecordsRequest
import com.ixvevik.sineo.library.bean.GetWkrecordsResult
import com.ixvevik.sineo.library.bean.WkrecordsBean
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class WookongCoinActivity : BaseActivity() {

    private var requestCode: Int = 0
    /**
     * Set in loadRecords and cleared in both the success and the error callback. This blocks
     * overlapping requests and stops refresh from resetting page mid-request.
     */
    private var loading: Boolean = false
    private var adapter: WookingCoinRecyclerAdapter? = null
    /**
     * The same list instance is passed to the adapter. Its order is the header record, then the
     * records, then an optional empty placeholder for the footer.
     */
    private var records: ArrayList<WkrecordsBean>? = null
    /**
     * Copied into the header record's type, where 0 hides the transfer entry.
     */
    private var transferType = 0
    /**
     * Ensures that at most one footer placeholder is appended per list build.
     */
    private var footerShown = false
    /**
     * The 1-based number of the next page to request. Refresh resets it to 1, and every successful
     * response advances it.
     */
    private var page = 1

    private val transferCallback = object : TransferCallback {
        override fun onTransfer() {
        }
    }

    interface TransferCallback {
        fun onTransfer()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_wookong_coin
    }

    override fun initViews() {

    }

    override fun initData() {
        getMainTitle().text = "悟空币明细"
    }

    override fun initListeners() {
        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).setRefreshListener(object : MySwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (!loading) {
                    page = 1
                    loadRecords()
                }
            }
        })
        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).setMoreListener(object : MySwipeRefreshLayout.OnLoadMoreListener {
            override fun onLoadMore() {
                // Page is not changed here because the previous success has already advanced it.
                loadRecords()
            }
        })
    }

    override fun initParams() {
        transferType = 0
        if(intent.hasExtra("WKCOIN_TRANSFER")) {
            // If the extra is absent, transferType stays 0.
            transferType = intent.getIntExtra("WKCOIN_TRANSFER", 0)
        }
        page = 1
        records = ArrayList<WkrecordsBean>()
        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).initFooter()
        adapter = WookingCoinRecyclerAdapter(transferCallback)
        findViewById<EasyRecyclerView>(R.id.recyclerview_wookongcoin).setAdapter(adapter)

        loadRecords()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requests the page currently held in page, which is the next page after the last success.
        // This is not a reload from page 1.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            loadRecords()
        }
    }

    private fun loadRecords() {
        if (!loading) {
            loading = true
            requestRecords()
        }
    }

    private fun requestRecords() {
        val request = GetWkrecordsRequest()
        request.uid = UserPrefs(this).uid
        request.page = page
        request.page_size = PAGE_SIZE
        // The signed request times out after 10 s. It runs on the io scheduler, onStart2 runs on
        // subscription, and results arrive on the main thread.
        ApiManager.getInstance(this).getApiService().getWkcoinRecords(ApiManager.getInstance(this).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> { onStart2() })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<GetWkrecordsResult>(object : ApiExceptionCallback {
                    override fun onApiError(e: ApiException) {
                        onFinish()
                        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).stopRefreshing()
                        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).stopLoadMore()
                        loading = false
                        // An itemCount of 1 or less means there is no list, or only the header, so
                        // the empty-state view replaces the list.
                        if (adapter?.itemCount!! <= 1) {
                            findViewById<View>(R.id.my_integral_no_data).visibility = View.VISIBLE
                            findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.my_integral_no_data).visibility = View.GONE
                            findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
                        }
                        onError2(e.toString())
                    }
                }) {
                    public override fun onSuccess(result: GetWkrecordsResult) {
                        onFinish()
                        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).stopRefreshing()
                        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).stopLoadMore()
                        loading = false

                        // Clearing removes the old header, records and placeholder. hideFooter
                        // resets both flags so this build can append a new placeholder.
                        if (page == 1) {
                            records?.clear()
                            val recordsBean = WkrecordsBean()
                            recordsBean.amount = result.total
                            recordsBean.type = transferType
                            records?.add(recordsBean)
                            hideFooter()
                        }

                        records?.addAll(result.records ?: ArrayList())
                        // With PAGE_SIZE 20, a page returning 7 records adds the footer. Page 1
                        // returning 0 adds nothing, which leaves only the header and shows the
                        // no-data view. Page 3 returning 0 adds the footer. A full page of 20 adds
                        // no footer.
                        if ((result.records?.size ?: 0) < PAGE_SIZE) {
                            if ((result.records?.size ?: 0) > 0) {
                                showFooter()
                            } else if (page > 1) {
                                showFooter()
                            }
                        }

                        // page is incremented even after a short page.
                        adapter?.setList(records)
                        adapter?.notifyDataSetChanged()
                        page++
                        if (adapter?.itemCount!! <= 1) {
                            findViewById<View>(R.id.my_integral_no_data).visibility = View.VISIBLE
                            findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).visibility = View.GONE
                        } else {
                            findViewById<View>(R.id.my_integral_no_data).visibility = View.GONE
                            findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).visibility = View.VISIBLE
                        }
                    }
                })
    }

    private fun hideFooter() {
        adapter?.hideFooter()
        footerShown = false
    }

    // Appends an empty record that the adapter shows as the "all data loaded" footer
    private fun showFooter() {
        // Repeated short pages do not append a second placeholder. The placeholder goes after the
        // page's records, so it stays last.
        if (footerShown) {
            return
        }

        // setNoMore tells the refresh layout that no more pages exist.
        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout)?.setNoMore()
        adapter?.showFooter()
        records?.add(WkrecordsBean())
        footerShown = true
    }


    companion object {
        /**
         * 20 is used both as the requested page size and as the threshold below which a page
         * counts as the last one.
         */
        private var PAGE_SIZE = 20
        fun start(context: Context, bundle: Bundle) {
            // A user who is not logged in is sent to the login screen instead, and the bundle is
            // not passed on.
            if (UserPrefs(context).isLogin) {
                val intent = Intent(context, WookongCoinActivity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)
            } else {
                LoginActivity.start(context)
            }
        }
    }


}

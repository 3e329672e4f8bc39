/*
 * Loads comment pages ten at a time for either a site or a manager and accumulates them for the
 * view. handleIntent picks the target and title from the intent and issues the first load;
 * refresh, setFilter and loadMore all funnel into requestComments, differing only in whether page
 * is reset to 1 first. Each success rewrites the four count labels, replaces or extends the shared
 * marks list, and advances page, so page names the next page to fetch.
 */
package com.valsatro.school.mvp.site.comment

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.MarksBean
import com.ixvevik.sineo.library.bean.SiteInfoCommentRequest
import com.ixvevik.sineo.library.bean.SiteInfoCommentResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class SiteInfoCommentPresenter(context: Context, view: SiteInfoCommentContract.CommentView) :
        BasePresenter<SiteInfoCommentContract.CommentView>(context, view),
        SiteInfoCommentContract.CommentPresenter {
    private var siteId: String? = null
    private var managerId: String? = null
    private var requestType: String? = null
    private var filterType: String? = null
    /**
     * Passed to the view on every success; cleared only when page 1 comes back.
     */
    private val marks:ArrayList<MarksBean>
    /**
     * One-based index of the next page to request.
     */
    private var page = 1
    private var filterIndex = 1

    init {
        marks = ArrayList()
    }

    fun handleIntent(intent: Intent) {
        requestType = intent.getStringExtra("type")
        // For type "2" the id may arrive under either key; any other type is treated as a site and
        // titled accordingly.
        if (requestType == "2") {
            managerId = intent.getStringExtra("SITE_MANAGER_ID") ?: intent.getStringExtra("siteid")
            view.showTitle("专员评价")
        } else {
            siteId = intent.getStringExtra("siteid")
            view.showTitle("网点评价")
        }
        refresh()
    }

    fun refresh() {
        page = 1
        requestComments()
    }

    fun loadMore() {
        requestComments()
    }

    /**
     * Index 1 stores an empty type, which requestComments omits, so the server gets no type
     * filter; values outside 1 to 4 keep the previous filter but still reload from page 1.
     */
    fun setFilter(post: Int) {
        page = 1
        when (post) {
            1 -> {
                filterType = ""
                filterIndex = 1
            }
            2 -> {
                filterType = "GOOD"
                filterIndex = 2
            }
            3 -> {
                filterType = "NEUTRAL"
                filterIndex = 3
            }
            4 -> {
                filterType = "BAD"
                filterIndex = 4
            }
        }
        requestComments()
    }

    fun requestComments() {
        var request = SiteInfoCommentRequest()
        if (!TextUtils.isEmpty(filterType)) {
            request.type = filterType
        }
        // Only type "1" sends siteid; every other type sends managerId as uid.
        if (requestType == "1") {
            request.siteid = siteId
        } else {
            request.uid = managerId
        }

        request.page_size = 10
        request.page = page
        var apiManager = ApiManager.getInstance(context)
        apiManager.getApiService().getOrderMarks(ApiManager.getInstance(context).signRequest(request))
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    view.onStart2()
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<SiteInfoCommentResult>(this) {
                    override fun onSuccess(result: SiteInfoCommentResult) {
                        view.onFinish()
                        view.showAllCount("全部评价(" + result.total + ")")
                        view.showGoodCount("好评(" + result.good + ")")
                        view.showNeutralCount("中评(" + result.neutral + ")")
                        view.showBadCount("差评(" + result.bad + ")")
                        // A first page replaces the list, so refresh and filter changes do not
                        // append to earlier results.
                        if (page == 1) {
                            marks.clear()
                        }
                        // Example: page 1 returns 10 marks, so page becomes 2; page 2 returns 4,
                        // giving 14 marks, the all-loaded message and page 3; another loadMore
                        // returns none, so the message repeats and page stays 3.
                        if (result.marks != null && result.marks!!.size > 0) {
                            marks.addAll(result.marks!!)
                            if (result.marks!!.size < 10) {
                                view.onError2("已经全部加载完毕")
                            }
                            page++
                        } else {
                            if (page > 1) {
                                view.onError2("已经全部加载完毕")
                            }

                        }
                        view.showMarks(marks)
                        if (marks.size == 0) {
                            view.showNoMarks()
                        }
                    }

                  // Both error paths run the base handling first and then call onFinish, as
                  // onSuccess does.
                  override fun onError(e: Throwable) {
                      super.onError(e)
                      view.onFinish()
                  }

                    override fun dispatchError(e: ApiException) {
                        super.dispatchError(e)
                        view.onFinish()
                    }
                })
    }
}

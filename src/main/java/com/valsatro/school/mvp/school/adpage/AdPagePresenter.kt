/*
 * Presenter for the ad page. getAdInfo shows the picture and stores the title and url. openAdPage
 * later passes them to GeneralWebActivity, or empty strings if they were never set. skipAd only
 * defers to the view, so getAdInfo must run before openAdPage for the link to be used.
 */
package com.valsatro.school.mvp.school.adpage

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.valsatro.school.mvp.web.GeneralWebActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.AdInfoBean
import com.ixvevik.sineo.library.util.LogUtil

class AdPagePresenter (context: Context, view: AdPageContract.View2): BasePresenter<AdPageContract.View2>(context, view), AdPageContract.Presenter {
    private var url: String? = null
    private var title: String? = null

    /**
     * 获取广告相关的数据
     */
    fun getAdInfo(bundle: Bundle?) {
        // The bundle must hold an AdInfoBean under "AD_RESULT"; a missing bundle or entry makes
        // this cast throw.
        val result = bundle?.getSerializable("AD_RESULT") as AdInfoBean
        if (!TextUtils.isEmpty(result.pic)) {
            LogUtil.logDebug("AdPagePresenter - getAdInfo - pic : ${result.pic}")
            view.showPic(result.pic!!)
        }
        if (!TextUtils.isEmpty(result.title)) {
            LogUtil.logDebug("AdPagePresenter - getAdInfo - title : ${result.title}")
            // Fields are only written when the bean's value is non-empty, so they stay null
            // otherwise.
            title = result.title ?: ""
        }
        if (!TextUtils.isEmpty(result.url)) {
            LogUtil.logDebug("AdPagePresenter - getAdInfo - url : ${result.url}")
            url = result.url ?: ""
        }
    }

    fun openAdPage() {
        // Nulls become "", so the web page still opens even when the ad had no title or url.
        GeneralWebActivity.start(context, title?:"", url?:"", true, false)
    }

    fun skipAd() {
        view.showMainPage()
    }
}

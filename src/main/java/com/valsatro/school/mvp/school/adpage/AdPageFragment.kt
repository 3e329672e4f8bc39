/*
 * Ad splash fragment: the AdInfoBean passed in through its arguments goes to the presenter, which
 * calls back showPic to load the picture into the image view. At the same time an RxJava countdown
 * labels the skip button and asks the presenter to skip when it finishes. Tapping the skip button
 * skips at once, and tapping the image opens the ad's web page. Skipping ends in showMainPage,
 * which posts true on the "main_page_show" LiveDataBus channel. The countdown's Disposable is
 * shared state: it is disposed on completion, on manual skip and in onDestroyView.
 */
package com.valsatro.school.mvp.school.adpage

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.MvpBaseFragment
import com.ixvevik.sineo.library.bean.AdInfoBean
import com.ixvevik.sineo.library.listeners.NoShakeClickListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fragment_ad_page.*
import java.util.concurrent.TimeUnit

/**
 * 广告页
 */
class AdPageFragment(): MvpBaseFragment<AdPagePresenter>(), AdPageContract.View2 {
    /**
     * Held so that the manual skip and onDestroyView can stop the countdown before it runs out.
     */
    private var countDownDisposable: Disposable? = null

    companion object {
        /**
         * The "AD_RESULT" key must match the one AdPagePresenter.getAdInfo reads, and the bean
         * travels as a Serializable.
         */
        fun newInstance(adInfo: AdInfoBean): AdPageFragment {
            val bundle = Bundle()
            bundle.putSerializable("AD_RESULT", adInfo)
            val fragment = AdPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): AdPagePresenter = AdPagePresenter(_mActivity, this)

    override fun getLayoutId(): Int = R.layout.fragment_ad_page

    override fun initParams() {
        // Expects the bundle built by newInstance; getAdInfo casts its entry straight to
        // AdInfoBean.
        presenter.getAdInfo(arguments)

        // Counts down from 3 once a second, then skips to the main page
        countDownDisposable = Observable.intervalRange(0L, 4L, 0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<Long> { count ->
                btn_count_down.text = "跳过 ${3 - count}"
            })
            .doOnComplete(Action {
                // Completion only comes if nothing disposed the countdown earlier, so skipAd is
                // not called twice.
                presenter.skipAd()
                countDownDisposable?.dispose()
            })
            .subscribe()
    }


    override fun initViews(view: View?, savedInstanceState: Bundle?) {

    }

    override fun initListeners() {
        iv_advertising.setOnClickListener(object : NoShakeClickListener() {
            override fun onNoShakeClick(v: View?) {
                presenter.openAdPage()
            }
        })
        btn_count_down.setOnClickListener(object : NoShakeClickListener() {
            override fun onNoShakeClick(v: View?) {
                // Disposing first stops the pending completion from calling skipAd a second time.
                countDownDisposable?.dispose()
                presenter.skipAd()
            }
        })
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        // Disposed before the view goes away so that doOnNext never writes to a destroyed
        // btn_count_down.
        countDownDisposable?.dispose()
        super.onDestroyView()
    }

    override fun showPic(pic: String) {
        Glide.with(this).load(pic).into(iv_advertising)
    }
    override fun showMainPage() {
        // The main page is not opened here; whoever observes "main_page_show" reacts to the posted
        // true.
        com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("main_page_show").post(true)
    }
}

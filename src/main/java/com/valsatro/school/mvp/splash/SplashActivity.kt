/*
 * Shows the full-screen splash, starts the router, and asks SplashPresenter for an ad. The
 * presenter then calls back exactly one of showGuidePage or onAdReceived, and the activity opens
 * the matching next screen.
 */
package com.valsatro.school.mvp.splash

import android.view.KeyEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.valsatro.ui.home.ad.contract.AdContract
import com.valsatro.school.R
import com.valsatro.school.mvp.guide.GuidePageActivity
import com.valsatro.school.mvp.school.SchoolActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.AdInfoBean
import com.ixvevik.sineo.library.util.EnvConfig

class SplashActivity : MvpBaseActivity<SplashPresenter>(), AdContract.AdCallback {
    override fun initParams() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter(this, this)
    }

    override fun initViews() {
        // The router is set up before the ad request, so the screen opened by either callback can
        // already use it.
        initRouter();
        presenter.loadAd()

    }

    private fun initRouter() {

        // Router logging and debug mode are turned on only outside production builds.
        if (!EnvConfig.isProduction()) {
            ARouter.openLog()
            ARouter.openDebug()
            ARouter.printStackTrace() // 打印日志的栈
        }
        ARouter.init(application)
    }

    override fun initListeners() {}

    override fun initData() {

    }

    override fun showGuidePage() {
        GuidePageActivity.start(this)
    }

    /**
     * info is null when no ad came back or the request failed, so SchoolActivity must cope with a
     * missing ad.
     */
    override fun onAdReceived(info: AdInfoBean?) {
        SchoolActivity.start(this, info)
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    /**
     * The back key is consumed, so the user cannot leave the splash before it moves on by itself;
     * all other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> return true
        }
        return super.onKeyDown(keyCode, event)
    }
}

/*
 * Hosts the start screen in fl_container. SchoolPresenter reads the launch intent and decides
 * whether the screen shows an ad fragment with a hidden main fragment, or the main fragment alone.
 * initViews sets the environment label first and then handles the intent. A true value on the
 * "main_page_show" channel swaps from the ad to the main page. A new intent posts true on
 * "goHomePage". The app exits only on a second back press within 2000 ms.
 */
package com.valsatro.school.mvp.school

import android.content.Context
import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.valsatro.school.mvp.school.adpage.AdPageFragment
import com.valsatro.school.mvp.school.mainpage.MainPageFragment
import com.ixvevik.sineo.library.base.BaseFragment
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.AdInfoBean
import com.ixvevik.sineo.library.util.AppCache
import com.ixvevik.sineo.library.util.LogUtil
import kotlinx.android.synthetic.main.main_layout.*

class SchoolActivity : MvpBaseActivity<SchoolPresenter>(), SchoolContract.SchoolView {

    // Both slots stay null until showAd fills them; switchToMainPage and switchToAdPage read
    // these slots as they are.
    private val fragments = arrayOfNulls<BaseFragment>(2) //0 广告页 1 主页
    // Starts at 0, so the first back press is always more than 2000 ms after it.
    private var lastBackPressTime: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.main_layout
    }

    override fun isShowToolbar(): Boolean {
        return false
    }

    override fun initData() {

    }

    override fun initViews() {
        presenter.updateVersionType()
        presenter.handleIntent(intent)
    }

    override fun initListeners() {

    }

    override fun initParams() {
        AppCache(this).setShowGuidePage(false)

        LiveDataBus.getInstance()
                .getChannel("main_page_show")
                .observe(this, Observer<Any> { show ->
                    if (show as Boolean) {
                        switchToMainPage()
                    }
                })
    }

    override fun createPresenter(): SchoolPresenter {
        return SchoolPresenter(this, this)
    }

    fun switchToMainPage() {
        this@SchoolActivity.showHideFragment(fragments[1], fragments[0])
    }

    override fun showAd(adInfo: AdInfoBean) {
        // The check stops a second call from adding another ad and main fragment pair.
        if (findFragment(AdPageFragment::class.java) == null) {
            fragments[0] = AdPageFragment.newInstance(adInfo)
            fragments[1] = MainPageFragment.newInstance()

            // Position 0 shows the ad fragment first and loads the main fragment hidden beside it.
            loadMultipleRootFragments(R.id.fl_container, 0, fragments[0], fragments[1])
        }
    }

    override fun loadMainPage() {
        if (findFragment(MainPageFragment::class.java) == null) {
            // Only this path loads the main fragment alone, so both slots stay null.
            loadRootFragment(R.id.fl_container, MainPageFragment.newInstance()) // 加载根Fragment
        }
    }

    override fun switchToAdPage() {
        this@SchoolActivity.showHideFragment(fragments[0], fragments[1])
    }

    override fun showVersionType(visible: Boolean, type: String) {
        version_type.visibility = if (visible) View.VISIBLE else View.GONE
        version_type.text = type
    }

    override fun onBackPressed() {
        val curTime = System.currentTimeMillis()
        // Example: with a last press at 0 and a press at 10000, the gap is above 2000, so a toast
        // shows and 10000 is stored. A press at 11500 gives a gap of 1500 and finishes the
        // activity.
        if (curTime - lastBackPressTime > 2000) {
            onError2("再按一次退出示例出行校园版")
            lastBackPressTime = curTime
        } else {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // Observers of "goHomePage" receive true each time a new intent reaches this activity.
        LiveDataBus.getInstance()
                .getChannel("goHomePage")
                .post(true)

        LogUtil.logDebug("SchoolActivity ------->>>>>onNewIntent")
    }

    companion object {
        /**
         * 启动主页面
         *
         * @param context 上下文
         * @param adInfo  广告信息
         */
        fun start(context: Context, adInfo: AdInfoBean?) {
            val intent = Intent(context, SchoolActivity::class.java)
            // When adInfo is null no extra is added, and handleIntent then reads null and loads
            // the main page.
            if (adInfo != null) intent.putExtra("adInfo", adInfo)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            (context as AppCompatActivity).startActivity(intent)
            // The cast means the caller must be an AppCompatActivity. That caller is finished
            // right after it starts this screen.
            context.finish()
        }
    }
}

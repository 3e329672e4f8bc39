/*
 * Hosts the four bottom tabs of the main page and the app update flow. initParams either builds
 * the tab fragments or reuses the ones already restored, registers the presenter's download
 * receiver, starts the version check and subscribes to two LiveDataBus channels. Tab buttons call
 * switchTab, which keeps selectedIndex and lastTab in step so that exactly one fragment is shown.
 * The presenter calls back into showUpdateDialog, showDownloadProgress and downLoadCompleted.
 * onDestroy unregisters the receiver that initParams registered.
 */
package com.valsatro.school.mvp.school.mainpage

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import com.valsatro.school.R
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.school.homepage.HomePageFragment
import com.valsatro.school.mvp.school.minepage.MinePageFragment
import com.valsatro.school.mvp.school.orderpage.OrderPageFragment
import com.valsatro.school.mvp.school.servicepage.ServicePageFragment
import com.valsatro.school.utils.UpdateManager
import com.ixvevik.sineo.library.base.BaseFragment
import com.ixvevik.sineo.library.base.MvpBaseFragment
import com.ixvevik.sineo.library.bean.AndroidBean
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.MainActivityDialog
import kotlinx.android.synthetic.main.fragment_main_page.*
import me.yokeyword.fragmentation.ISupportFragment

class MainPageFragment : MvpBaseFragment<MainPagePresenter>(),
        MainPageContract.MainPageView {

    companion object {
        fun newInstance(): MainPageFragment {

            val args = Bundle()

            val fragment = MainPageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Index of the tab currently shown. The LOGGING_STATE observer reads it to re-check the
     * matching button.
     */
    private var selectedIndex = 0 // 选中的底部index

    private var mainActivityDialog: MainActivityDialog? = null

    private var downloadDialog: ProgressDialog? = null

    /**
     * Slots 0 to 3 are home, order, service and mine. switchTab indexes this array directly, so it
     * must be filled before any tab click.
     */
    private val tabFragments = arrayOfNulls<BaseFragment>(4) // 底部按钮

    /**
     * Starts at 0 because loadMultipleRootFragment shows slot 0 first, so the first switchTab
     * hides the right fragment.
     */
    private var lastTab = selectedIndex // 上一次点击的底部按钮

    override fun createPresenter(): MainPagePresenter {
        return MainPagePresenter(_mActivity, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_page
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        mainActivityDialog = MainActivityDialog()

        // A single dialog is reused for every progress update, and it cannot be cancelled, so the
        // user cannot dismiss it mid-download.
        downloadDialog = ProgressDialog(_mActivity)
        downloadDialog?.setTitle("正在下载")
        downloadDialog?.setCancelable(false)
        downloadDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)

    }

    override fun initData() {

    }

    override fun initParams() {

        // Finding an existing HomePageFragment means the child fragments were restored, for
        // example after recreation. Loading them again would stack duplicate instances in the
        // container, so the existing ones are looked up instead.
        val homePageFragment = findChildFragment(HomePageFragment::class.java)
        if (homePageFragment == null) {
            tabFragments[0] = HomePageFragment.newInstance()
            tabFragments[1] = OrderPageFragment.newInstance()
            tabFragments[2] = ServicePageFragment.newInstance()
            tabFragments[3] = MinePageFragment.newInstance()

            // All four tabs are added to the container at once, with index 0 visible and the rest
            // hidden, so switching only toggles visibility.
            loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    tabFragments[0] as ISupportFragment,
                    tabFragments[1] as ISupportFragment,
                    tabFragments[2] as ISupportFragment,
                    tabFragments[3] as ISupportFragment)
        } else {
            tabFragments[0] = homePageFragment
            tabFragments[1] = findChildFragment(OrderPageFragment::class.java)
            tabFragments[2] = findChildFragment(ServicePageFragment::class.java)
            tabFragments[3] = findChildFragment(MinePageFragment::class.java)
        }

        presenter.registerReceiver()
        presenter.checkUpdate()
        // Tapping the order button while logged out opens login without calling switchTab, but the
        // tap can still leave that button checked. When login state changes, this observer
        // re-checks the button of the tab actually shown.
        com.jeremyliao.livedatabus.LiveDataBus.getInstance()
                .getChannel("LOGGING_STATE")
                .observe(_mActivity, object : Observer<Any> {
                    override fun onChanged(t: Any?) {
                        updateTabButtons(selectedIndex)
                    }
                })

        // Switching tabs in code does not move the button check, so the home button is checked
        // explicitly here.
        com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("goHomePage").observe(_mActivity, object : Observer<Any> {
            override fun onChanged(t: Any?) {
                switchTab(0)
                main_bottom_button_home.isChecked = true
            }
        })

    }

    override fun initListeners() {
        //跳转到首页
        main_bottom_button_home.setOnClickListener {
            switchTab(0)
        }
        //跳转到订单列表
        main_bottom_button_order.setOnClickListener {
            // The order tab needs a login. refresh_orders is posted before the switch so the order
            // list reloads each time it is opened.
            if (UserPrefs(_mActivity).isLogin) {
                com.jeremyliao.livedatabus.LiveDataBus.getInstance().getChannel("refresh_orders").post("")
                switchTab(1)
            } else {
                LoginActivity.start(_mActivity)
            }
        }
        //跳转到客户服务
        main_bottom_button_service.setOnClickListener {
            switchTab(2)
        }
        //跳转到个人页面
        main_bottom_button_mine.setOnClickListener {
            switchTab(3)
        }

    }

    /**
     * Indexes outside 0 to 3 match no branch and change nothing.
     */
    private fun updateTabButtons(index: Int) {
        when (index) {
            0 -> {
                main_bottom_button_home.isChecked = true
            }
            1 -> {
                main_bottom_button_order.isChecked = true
            }
            2 -> {
                main_bottom_button_service.isChecked = true
            }
            3 -> {
                main_bottom_button_mine.isChecked = true
            }
        }
    }

    /**
     * Shows the new tab and hides the previous one. For example, with lastTab 0, switchTab(2)
     * shows slot 2, hides slot 0 and sets lastTab to 2. An index outside 0 to 3 throws on the
     * array access.
     */
    fun switchTab(index: Int) {
        selectedIndex = index
        showHideFragment(tabFragments[selectedIndex] as ISupportFragment,
                tabFragments[lastTab] as ISupportFragment)
        lastTab = selectedIndex
    }

    override fun showUpdateDialog(android: AndroidBean) {
        UpdateManager(_mActivity).showUpdateDialog(android, this)
    }

    /**
     * While show is true, each call sets the bar to the given percent on the same dialog. When
     * show is false, the dialog is dismissed.
     */
    override fun showDownloadProgress(progress: Int, show: Boolean) {
        if (show) {
            downloadDialog?.show()
            downloadDialog?.progress = progress
        } else {

            downloadDialog?.dismiss()

        }
    }

    /**
     * Once the download finishes, the dialog is closed, the success message is passed to onError2
     * and the host activity is finished.
     */
    override fun downLoadCompleted() {
        onFinish()
        downloadDialog?.dismiss()
        onError2("下载成功")
        _mActivity.finish()
    }

    /**
     * The receiver is unregistered before super.onDestroy, while the presenter is still in place.
     */
    override fun onDestroy() {
        presenter.unregisterReceiver()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

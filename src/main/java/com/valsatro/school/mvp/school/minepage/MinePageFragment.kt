/*
 * Renders the account screen and passes every tap and pull-to-refresh to MinePresenter, which
 * calls back into the MinePageView setters below. User info is requested at several points: once
 * in initParams, when the "LOGGING_STATE" channel sends true, when the "USER_INFO_REFRESH" channel
 * sends true, on pull-to-refresh, and in onResume when the AppCache flag is set. Every onResume
 * also calls refreshView, which re-renders without that request. The presenter is created by
 * createPresenter with the host activity and this fragment as its view.
 */
package com.valsatro.school.mvp.school.minepage

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.base.MvpBaseFragment
import com.ixvevik.sineo.library.widget.DialogBuilder
import com.ixvevik.sineo.library.widget.MySwipeRefreshLayout
import com.ixvevik.sineo.library.util.AppCache
import kotlinx.android.synthetic.main.fragment_mine_page.*

class MinePageFragment : MvpBaseFragment<MinePresenter>(), MinePageContract.MinePageView {
    override fun initData() {
    }
    override fun initViews(view: View, savedInstanceState: Bundle?) {
    }
    override fun initListeners() {
        // A pull starts a user-info request, and the spinner stays visible until the presenter
        // calls finishRefresh.
        refresh_layout.setRefreshListener(object : MySwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                presenterOf(this@MinePageFragment).requestUserInfo()
            }
        })
        iv_mine_msg.setOnClickListener { presenterOf(this@MinePageFragment).openMessages() }
        btn_mine_login.setOnClickListener { presenterOf(this@MinePageFragment).openLogin() }
        iv_mine_head_photo.setOnClickListener { presenterOf(this@MinePageFragment).openUserInfo() }
        rl_mine_balance_layout.setOnClickListener { presenterOf(this@MinePageFragment).openAccountBalance() }
        cl_mine_coin_layout.setOnClickListener { presenterOf(this@MinePageFragment).openWookongCoin() }
        cl_mine_coupon_layout.setOnClickListener { presenterOf(this@MinePageFragment).openCoupon() }
        ll_mine_wallet_layout.setOnClickListener { presenterOf(this@MinePageFragment).openWallet() }
        ll_mine_auth.setOnClickListener { presenterOf(this@MinePageFragment).openUserAuth() }
        ll_mine_feedback.setOnClickListener { presenterOf(this@MinePageFragment).openFeedback() }
        ll_mine_setting.setOnClickListener { presenterOf(this@MinePageFragment).openSettings() }
        // The dialog only shows a message. The clipboard copy happens in the presenter's
        // copyToClipboard, and only when the positive button is pressed. Cancel does nothing.
        iv_wechat_account.setOnClickListener {
            DialogBuilder(activityOf(this@MinePageFragment))
                    .build()
                    .setMessage("公众号“示例出行”已复制\n请在微信中直接粘贴搜索", true)
                    .setPositiveButton("打开微信", { presenterOf(this@MinePageFragment).copyToClipboard() })
                    .setNegativeButton("取消", {})
                    .show()
        }
        // The auth status icon leads to the same openUserAuth action as the ll_mine_auth row.
        iv_mine_auth_status.setOnClickListener { presenterOf(this@MinePageFragment).openUserAuth() }
    }

    // Passes _mActivity and this fragment as the view, so the presenter's callbacks land on the
    // setters below.
    override fun createPresenter(): MinePresenter = MinePresenter(_mActivity, this)

    override fun initParams() {
        // Payloads come in as Any and are cast to Boolean, so a non-Boolean value throws
        // ClassCastException. True requests fresh user info, and false only re-renders from the
        // presenter's current state.
        LiveDataBus.getInstance().getChannel("LOGGING_STATE").observe(this, Observer<Any> { isLoggedIn ->
            if (isLoggedIn as Boolean) {
                presenterOf(this@MinePageFragment).requestUserInfo()
            } else {
                presenterOf(this@MinePageFragment).refreshView()
            }
        })
        // A false value is ignored, so only true triggers a reload.
        LiveDataBus.getInstance().getChannel("USER_INFO_REFRESH").observe(this, Observer<Any> { isRefresh ->
            if (isRefresh as Boolean) {
                presenterOf(this@MinePageFragment).requestUserInfo()
            }
        })
        // The first load runs here, after both observers are registered.
        presenterOf(this).requestUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Re-renders on every return to this screen, so state changed elsewhere shows up without a
        // network request. A redeemed coupon or a booking sets the flag that reloads the user info.
        presenterOf(this).refreshView()
        val cache = AppCache(_mActivity)
        // The flag is cleared before the request starts, so one set flag gives one reload even if
        // that request fails.
        if (cache.isNeedToRefreshUserDetail()) {
            cache.setNeedToRefreshUserDetail(false)
            presenterOf(this).requestUserInfo()
        }
    }

    // The presenter field is typed by the base class, and this cast relies on createPresenter
    // returning a MinePresenter.
    private fun presenterOf(f: MinePageFragment): MinePresenter = f.presenter as MinePresenter

    // DialogBuilder needs a BaseActivity, so this throws if the fragment is hosted by any other
    // activity type.
    private fun activityOf(f: MinePageFragment): BaseActivity = f._mActivity as BaseActivity

    /**
     * MinePageContract.MinePageView
     */
    override fun showLoggedIn() {
        btn_mine_login.visibility = View.GONE
        cl_mine_logged.visibility = View.VISIBLE
    }

    override fun showLoggedOut() {
        cl_mine_logged.visibility = View.GONE
        btn_mine_login.visibility = View.VISIBLE
    }

    // An empty string falls back to the default head image without a circle crop. Any other value
    // is loaded by Glide and cropped to a circle.
    override fun setHeaderImage(headerImg: String) {
        val options = RequestOptions.circleCropTransform()
        if (TextUtils.isEmpty(headerImg)) {
            iv_mine_head_photo.setImageResource(R.mipmap.icon_user_head_default)
        } else {
            Glide.with(this).load(headerImg).apply(options).into(iv_mine_head_photo)
        }
    }

    override fun setName(name: String) {
        tv_mine_name.text = name
    }

    override fun setPhone(phone: String) {
        tv_mine_user_phone.text = phone
    }

    override fun setStudentTagVisible(visible: Boolean) {
        iv_student_tag.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setVipLevel(level: String) {
        tv_mine_vip_level.text = level
    }

    // Sets the background rather than the image source, so resId must be a resource usable as a
    // background.
    override fun setAuthStatusIcon(resId: Int) {
        iv_mine_auth_status.setBackgroundResource(resId)
    }

    // Counts are shown as plain toString output with no formatting, so 1200 shows as "1200".
    override fun setBalanceNum(num: Int) {
        tv_mine_balance_num.text = num.toString()
    }

    override fun setCoinNum(num: Int) {
        tv_mine_coin_num.text = num.toString()
    }

    override fun setCouponNum(num: Int) {
        tv_mine_coupon_num.text = num.toString()
    }

    override fun setMsgIcon(hasMsg: Boolean) {
        // Swaps the background between the two message icons rather than toggling a badge.
        iv_mine_msg.setBackgroundResource(if (hasMsg) R.mipmap.icon_have_msg else R.mipmap.icon_no_msg)
    }

    override fun setWechatVisible(visible: Boolean) {
        iv_wechat_account.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun finishRefresh() {
        refresh_layout.stopRefreshing()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * An empty Bundle is attached so that arguments is never null for this fragment.
         */
        fun newInstance(): MinePageFragment {
            val fragment = MinePageFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine_page
}

/*
 * Runs in one of two modes chosen by the string extra BUNDLE_EXTRA_KEY. When it is empty, the
 * screen manages coupons with three CouponFragment pages for unused, used and expired coupons,
 * switched by a radio group whose labels show counts reported by the unused page. When it is set,
 * a single selecting page gets the usable coupons and preselected entries from the intent. In that
 * mode a pick or unpick ends the activity with result code 153 and the chosen list. Extras are
 * read in getLayoutId, and every later init method branches on extraValue.
 */
package com.valsatro.school.mvp.user.coupon

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.valsatro.school.R
import com.valsatro.school.adapter.MyFragmentAdapter
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.user.coupon.fragment.CouponFragment
import com.valsatro.school.utils.HelpPageNavigator
import com.ixvevik.sineo.library.base.BaseActivity
import com.ixvevik.sineo.library.bean.CouponBean
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.NoScrollViewPager

class CouponActivity : BaseActivity(), View.OnClickListener {

    /**
     * Both lists come from intent extras and may be null, and they are passed to the selecting
     * page only when present.
     */
    private var usableCoupons: ArrayList<CouponBean>? = null
    private var defSelectedCoupons: ArrayList<String>? = null
    private var extraValue: String? = null
    /**
     * Holds at most one coupon, since each select or deselect clears it first.
     */
    private var selectedCoupons = ArrayList<CouponBean>()

    private var chooseFragment: CouponFragment? = null
    private var unusedFragment: CouponFragment? = null
    private var usedFragment: CouponFragment? = null
    private var overdueFragment: CouponFragment? = null

    override fun getLayoutId(): Int {
        // Extras are loaded here so that extraValue is set before the init methods that branch on
        // it.
        getExtra()
        return R.layout.activity_coupon
    }

    protected override fun initViews() {
        // Manage mode keeps all three pages alive, while choose mode has only one page.
        findViewById<NoScrollViewPager>(R.id.couponsViewPager).offscreenPageLimit = if (isEmptyText(extraValue)) 3 else 1
        val adapter = MyFragmentAdapter(this, supportFragmentManager)
        findViewById<NoScrollViewPager>(R.id.couponsViewPager).adapter =
                if (isEmptyText(extraValue)) initManage(adapter) else initChoose(adapter)
    }

    override fun initData() {
        LogUtil.logDebug("CouponsManageActivity initToolBar ......")
        mainTitle.text = if (isEmptyText(extraValue)) "优惠券" else "使用优惠券"
        if (!isEmptyText(extraValue)) {
            subTitle.text = "使用说明"
        }
    }

    override fun initListeners() {
        if (!isEmptyText(extraValue)) {
            subTitle.setOnClickListener {
                HelpPageNavigator(this@CouponActivity).openCouponExplain()
            }
        }
        findViewById<RadioButton>(R.id.unusedCoupon).setOnClickListener(this)
        findViewById<RadioButton>(R.id.usedCoupon).setOnClickListener(this)
        findViewById<RadioButton>(R.id.overdueCoupon).setOnClickListener(this)

        // Only one of these two fragments is created in a given mode, so the safe call skips the
        // other.
        unusedFragment?.setCountListener(countListener)
        chooseFragment?.setSelectListener(resultListener)
    }

    override fun initParams() {
        subTitle.visibility = if (isEmptyText(extraValue)) View.GONE else View.VISIBLE
        findViewById<RadioGroup>(R.id.radioGroup).visibility = if (isEmptyText(extraValue)) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // Page indexes follow the order in which initManage adds the fragments: unused 0, used 1,
        // expired 2.
        when (v?.id) {
            R.id.unusedCoupon -> {
                findViewById<NoScrollViewPager>(R.id.couponsViewPager).currentItem = 0
            }
            R.id.usedCoupon -> {
                findViewById<NoScrollViewPager>(R.id.couponsViewPager).currentItem = 1
            }
            R.id.overdueCoupon -> {
                findViewById<NoScrollViewPager>(R.id.couponsViewPager).currentItem = 2
            }
        }
    }

    private fun isEmptyText(s: String?): Boolean {
        return TextUtils.isEmpty(s)
    }

    private fun getExtra() {
        LogUtil.logDebug("CouponsManageActivity getExtra")
        extraValue = intent.getStringExtra("BUNDLE_EXTRA_KEY")
        // These are unchecked casts. A missing extra yields null, but an extra of another type
        // would throw here.
        usableCoupons = (intent.getSerializableExtra("CouponsList") as ArrayList<CouponBean>?)
        LogUtil.logDebug("usableCoupons：$usableCoupons")
        defSelectedCoupons = ((intent.getSerializableExtra("defSelectedCoupon")) as ArrayList<String>?)
        LogUtil.logDebug("defSelectedCoupon：$defSelectedCoupons")
    }

    private fun initManage(adapter: MyFragmentAdapter): MyFragmentAdapter {
        LogUtil.logDebug("CouponsManageActivity initManage")
        unusedFragment = CouponFragment()
        unusedFragment?.arguments = Bundle().apply {
            putInt("STATUS_TYPE", CouponFragment.STATUS_UNUSED)
        }
        usedFragment = CouponFragment()
        usedFragment?.arguments = Bundle().apply {
            putInt("STATUS_TYPE", CouponFragment.STATUS_USED)
        }
        overdueFragment = CouponFragment()
        overdueFragment?.arguments = Bundle().apply {
            putInt("STATUS_TYPE", CouponFragment.STATUS_EXPIRED)
        }

        // The order of adding fixes the page indexes that onClick relies on.
        adapter.apply {
            addFragment(unusedFragment)
            addFragment(usedFragment)
            addFragment(overdueFragment)
        }

        return adapter
    }

    /**
     * The unused page calls this with the counts of all three statuses. With counts 2, 5 and 1,
     * the buttons show their labels followed by (2), (5) and (1).
     */
    private val countListener = object : CouponFragment.CouponCountListener {
        @SuppressLint("SetTextI18n")
        override fun onCountsLoaded(unused: Int, used: Int, expired: Int) {
            findViewById<RadioButton>(R.id.unusedCoupon).text = "未使用($unused)"
            findViewById<RadioButton>(R.id.usedCoupon).text = "已使用($used)"
            findViewById<RadioButton>(R.id.overdueCoupon).text = "已过期($expired)"
        }
    }

    private fun initChoose(adapter: MyFragmentAdapter): MyFragmentAdapter {
        LogUtil.logDebug("CouponsManageActivity initChoose")
        chooseFragment = CouponFragment()
        // Null lists are left out of the arguments rather than stored as null.
        Bundle().run {
            putInt("STATUS_TYPE", CouponFragment.STATUS_SELECT)
            if (usableCoupons != null) {
                putSerializable("usableCoupons", usableCoupons)
            }
            if (defSelectedCoupons != null) {
                putSerializable("defSelectedCoupon", defSelectedCoupons)
            }
            chooseFragment?.arguments = this
            adapter.addFragment(chooseFragment)
        }
        return adapter
    }

    /**
     * Both callbacks finish the activity at once, returning either a one-item list or an empty
     * one.
     */
    private val resultListener = object : CouponFragment.CouponSelectListener {
        override fun onCouponSelected(result: CouponBean) {
            selectedCoupons.clear()
            selectedCoupons.add(result)
            returnSelected(selectedCoupons)
        }

        override fun onCouponDeselected() {
            selectedCoupons.clear()
            returnSelected(selectedCoupons)
        }
    }

    private fun returnSelected(list: ArrayList<CouponBean>) {
        Intent().run {
            putExtra("selectedCoupon", list)
            // Callers receive result code 153 with the list under selectedCoupon, and an empty
            // list means no coupon was chosen.
            setResult(153, this)
            finish()
        }
    }

    companion object {
        fun start(context: Context) {
            // Launched this way, no extras are set, so the screen opens in manage mode. Users who
            // are not logged in are sent to the login screen instead.
            if (UserPrefs(context).isLogin) {
                Intent(context, CouponActivity::class.java).let {
                    context.startActivity(it)
                }
            } else {
                LoginActivity.start(context)
            }
        }
    }
}

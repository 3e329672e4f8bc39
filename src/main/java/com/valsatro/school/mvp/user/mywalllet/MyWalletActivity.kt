/*
 * Wallet screen whose numbers all come from one AccountBean. showAccount stores the bean and fills
 * the four counters, and the coin row reads the stored copy when it is opened. The USER_DETAIL
 * extra fills the screen first, and each presenter reload replaces it. start sends users who are
 * not logged in to the login screen instead of opening the wallet.
 */
package com.valsatro.school.mvp.user.mywalllet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valsatro.school.R
import com.valsatro.school.mvp.login.LoginActivity
import com.valsatro.school.mvp.user.accountBalance.AccountBalanceActivity
import com.valsatro.school.mvp.user.coupon.CouponActivity
import com.valsatro.school.mvp.user.intergral.MyIntergralActivity
import com.valsatro.school.mvp.user.wookongcoin.WookongCoinActivity
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.AccountBean
import com.ixvevik.sineo.library.bean.UserInfoResult
import com.ixvevik.sineo.library.util.UserPrefs
import kotlinx.android.synthetic.main.activity_my_wallet.*

/**
 * Wallet hub: balance, coins, coupons and points, each opening its own records screen. It shows
 * the passed USER_DETAIL at once and reloads the account on every resume.
 */
class MyWalletActivity : MvpBaseActivity<MyWalletPresenter>(), View.OnClickListener, MyWalletContract.MyWalletView {

    // The last account shown. While it is null, the coin screen receives zeros.
    private var account: AccountBean? = null

    override fun createPresenter(): MyWalletPresenter = MyWalletPresenter(this, this)

    override fun getLayoutId(): Int = R.layout.activity_my_wallet

    override fun initViews() {}

    override fun initData() {
        setMainTitle("我的钱包")
    }

    override fun initParams() {
        // A missing extra or account shows zeros until the presenter's reload arrives.
        showAccount((intent.getSerializableExtra("USER_DETAIL") as UserInfoResult?)?.account)
    }

    override fun initListeners() {
        ll_wallet_balance.setOnClickListener(this)
        ll_wallet_coin.setOnClickListener(this)
        ll_wallet_coupon.setOnClickListener(this)
        ll_wallet_points.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after creation, so the first load follows the intent data at
        // once. Coming back from a records screen reloads as well.
        presenter.loadAccount()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_wallet_balance -> AccountBalanceActivity.launch(this)
            R.id.ll_wallet_coin -> {
                val bundle = Bundle()
                // The coin count goes as a string and the transfer value as an int. Both are 0
                // when no account has been shown.
                bundle.putString("WKCOIN", (account?.wkcoin ?: 0).toString())
                bundle.putInt("WKCOIN_TRANSFER", account?.wkcoin_transfer ?: 0)
                WookongCoinActivity.start(this, bundle)
            }
            R.id.ll_wallet_coupon -> CouponActivity.start(this)
            R.id.ll_wallet_points -> MyIntergralActivity.start(this)
        }
    }

    override fun showAccount(account: AccountBean?) {
        this.account = account
        // A null account or null field shows 0.
        tv_wallet_balance.text = (account?.total_amount ?: 0).toString()
        tv_wallet_coin.text = (account?.wkcoin ?: 0).toString()
        tv_wallet_coupon.text = (account?.coupon ?: 0).toString()
        tv_wallet_points.text = (account?.jf ?: 0).toString()
    }

    companion object {
        fun start(context: Context, bundle: Bundle) {
            // The bundle reaches the wallet only when the user is logged in. Otherwise it is
            // dropped and the login screen opens.
            if (UserPrefs(context).isLogin) {
                val intent = Intent(context, MyWalletActivity::class.java)
                intent.putExtras(bundle)
                context.startActivity(intent)
            } else {
                LoginActivity.start(context)
            }
        }
    }
}

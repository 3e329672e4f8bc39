/*
 * Holds the recharge state: the amount the user typed, in whole units, and the chosen payment
 * method id. loadPayMethods reads the cached user detail, keeps only the allowed method ids, picks
 * a default and pushes both the list and the default to the view. submit validates the input, then
 * requestRecharge sends a signed request and launches PayLoadActivity with the server's payment
 * data. showPayResult runs when the outcome arrives: it opens PayResultActivity and finishes the
 * hosting activity, so the context must be an Activity.
 */
package com.valsatro.school.mvp.user.recharge

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valsatro.school.mvp.orderlist.pay.PayLoadActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.PayInfoBean
import com.ixvevik.sineo.library.bean.PayMethodAvaiBean
import com.ixvevik.sineo.library.bean.RechargeRequest
import com.ixvevik.sineo.library.bean.RechargeResult
import com.ixvevik.sineo.library.bean.UserDetailResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.JsonUtil
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class RechargePresenterImpl(mContext: Context, mView: RechargeContract.RechargeView) : BasePresenter<RechargeContract.RechargeView>(mContext, mView), RechargeContract.RechargePresenter {

    /**
     * Whole units as typed, for example "25" gives 25; converted to cents only when the request is
     * built.
     */
    private var amount = 0
    /**
     * Stays -1 until loadPayMethods picks a default or the user taps a method.
     */
    private var payMethod = -1

    fun loadPayMethods() {
        val json = UserPrefs(context).userDetail
        val result: UserDetailResult = JsonUtil().jsonToEntity(json, UserDetailResult::class.java) as UserDetailResult
        // The cached JSON must include account.pay_method_avai, or the non-null assertion throws.
        val payMethodList = filterPayMethods(result.account?.pay_method_avai!!)
        payMethod = findDefaultPayMethod(payMethodList)
        view.showPayMethods(payMethodList)
        view.selectPayMethod(payMethod)
    }

    private fun filterPayMethods(payMethodList: ArrayList<PayMethodAvaiBean>): ArrayList<PayMethodAvaiBean> {
        val list = ArrayList<PayMethodAvaiBean>()
        payMethodList.forEach {
            when (it.id) {
                // Keeps only these seven ids, in their original order: for example ids 3, 6, 12
                // become 6, 12.
                0, 6, 7, 8, 12, 14, 17 -> list.add(it)
            }
        }
        return list
    }

    /**
     * Picks the first entry with check == 1, else the first entry, else -1 for a null or empty
     * list.
     */
    private fun findDefaultPayMethod(payMethodList: ArrayList<PayMethodAvaiBean>?): Int {
        payMethodList?.forEach {
            if (it.check == 1) return it.id
        }
        return payMethodList?.firstOrNull()?.id ?: -1
    }

    fun setAmountInput(money: String) {
        // An empty field maps to 0, so clearing the input makes submit reject the recharge.
        amount = if (money == "") {
            0
        } else {
            money.toInt()
        }
    }

    fun setPayMethod(payMethod: Int) {
        this.payMethod = payMethod
    }

    fun submit() {
        // A zero amount is rejected first; among the methods, only id 6 also needs WeChat to be
        // installed before the request is sent.
        if (amount == 0) {
            view.onError2("请输入充值金额")
        } else if (payMethod == 6) {
            val installChecker = AppInstallChecker(context)
            if (!installChecker.isWeChatInstalled()) {
                view.onError2("请先安装微信")
            } else {
                requestRecharge()
            }
        } else {
            requestRecharge()
        }
    }

    fun requestRecharge() {
        // For an amount of 25, the request carries 2500, since the amount is multiplied by 100.
        val request = RechargeRequest()
        request.setUid(UserPrefs(context).uid)
        request.setAmount(amount * 100) //传分为单位
        request.setPay_method(payMethod)
        request.setType("RECHARGE")

        // The call times out after 10 s and runs upstream on the io scheduler. doOnSubscribe sits
        // below subscribeOn, so onStart2 runs on the caller's thread, and results are delivered on
        // the main thread.
        ApiManager.getInstance(context)
            .apiService
            .recharge(ApiManager.getInstance(context).signRequest(request))
            .timeout(10000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResultObserver<RechargeResult>(this) {
                override fun onSuccess(result: RechargeResult) {
                    // The loading state is closed before PayLoadActivity is started.
                    view.onFinish()
                    val infoBean = PayInfoBean()
                    infoBean.pay_method = result.pay_method
                    // pay_amount is the whole-unit amount as a float, for example 25.0, not the
                    // cents value sent in the request.
                    infoBean.pay_amount = getAmount().toFloat()
                    infoBean.pay_tn = result.tn
                    infoBean.pay_ali_params = result.pay_str
                    infoBean.pay_url = result.url
                    PayLoadActivity.start(context, infoBean)
                }

                // The base ResultObserver handles the error first, reporting through this
                // presenter as ApiExceptionCallback; onFinish then closes the loading state.
                override fun dispatchError(e: ApiException) {
                    super.dispatchError(e)
                    view.onFinish()
                }
            })
    }

    fun getAmount(): Int {
        return amount
    }

    //处理支付结果
    fun showPayResult(info: PayInfoBean) {
        //刷新用户信息
        view.refreshUserInfo()
        // refreshUserInfo has already been posted by this point, so other screens refresh even if
        // this activity is finishing.
        val intent = Intent(context, PayResultActivity::class.java)
        intent.putExtra("code", info.pay_result)
        intent.putExtra("message", if (info.pay_result == 0) "充值成功" else "充值失败")
        // Sends the presenter's current whole-unit amount, not an amount taken from the payment
        // info.
        intent.putExtra("amount", amount)
        // The context is cast to Activity after the start, so this presenter must be built with an
        // Activity context.
        context.startActivity(intent)
        (context as Activity).finish()
    }
}

/*
 * Receives pay results from the WX open SDK, reports them as a WeChatBean on the WX_PAY_RESULT
 * LiveDataBus channel, and then finishes. onCreate hands the launching Intent to the SDK, which
 * calls onResp.
 */
package com.valsatro.school.wxapi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.jeremyliao.livedatabus.LiveDataBus
import com.ixvevik.sineo.library.bean.WeChatBean
import com.ixvevik.sineo.library.util.AppInstallChecker
import com.ixvevik.sineo.library.util.LogUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val api = AppInstallChecker(this).wxApi

        try {
            api.handleIntent(intent, this)
        } catch (e: Exception) {
        }
    }

    override fun onReq(baseReq: BaseReq) {}

    override fun onResp(resp: BaseResp?) {
        LogUtil.logDebug("pay errCode = ${resp?.errCode}")
        LogUtil.logDebug("pay errStr = ${resp?.errStr}")
        val errCode = resp?.errCode
        // A null response or any non-zero errCode posts failure. errCode 0 posts success only for
        // type 5, so a zero code with another type posts nothing.
        if (resp != null && errCode == 0) {
            // 5 is the pay response type
            if (resp.type == 5) {
                postPayResult(true)
            }
        } else {
            postPayResult(false)
        }
    }

    private fun postPayResult(success: Boolean) {
        val weChatBean = WeChatBean().apply {
            this.isSuccess = success
        }
        LiveDataBus.getInstance().getChannel("WX_PAY_RESULT").post(weChatBean)
        finish()
    }
}

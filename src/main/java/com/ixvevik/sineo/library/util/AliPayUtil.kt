/*
 * Builds the order string for an Alipay trade: fixed partner, seller, subject and body, each value
 * in double quotes and the pairs joined with &.
 */
package com.ixvevik.sineo.library.util

import java.util.Locale

object AliPayUtil {
    private const val PARTNER = "YOUR_ALIPAY_PARTNER"
    private const val SELLER = "YOUR_ALIPAY_SELLER"

    /**
     * Alipay order info for a trade; amount is in yuan.
     */
    fun aliPayInfo(tradeNo: String, amount: Float): String {
        // Locale.US keeps a dot as the decimal separator on any device, so 12.5f becomes "12.50".
        // notify_url depends on getApiBaseUrl ending in "/".
        return "partner=\"" + PARTNER + "\"" +
                "&seller_id=\"" + SELLER + "\"" +
                "&out_trade_no=\"" + tradeNo + "\"" +
                "&subject=\"租车订单\"" +
                "&body=\"租车订单\"" +
                "&total_fee=\"" + String.format(Locale.US, "%.2f", amount) + "\"" +
                "&notify_url=\"" + EnvConfig.getApiBaseUrl() + "pay/alipay/notify\"" +
                "&service=\"mobile.securitypay.pay\"" +
                "&payment_type=\"1\"" +
                "&_input_charset=\"utf-8\"" +
                "&it_b_pay=\"30m\""
    }
}

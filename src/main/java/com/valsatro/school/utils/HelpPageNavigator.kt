/*
 * Opens fixed help, rules and agreement pages in GeneralWebActivity, one method per page. Most
 * methods pass a title and a URL made by appending a hash route to AppConfig.getChannelName(), so
 * every page shares one base and only the part after '#' differs. Every call passes the same
 * trailing flags, true and false. Two methods take caller-supplied values and fall back to a
 * built-in route when those are missing, and one page uses a fixed absolute URL.
 */
package com.valsatro.school.utils

import android.content.Context
import android.text.TextUtils
import com.valsatro.school.AppConfig
import com.valsatro.school.mvp.web.GeneralWebActivity

/**
 * Holds only the Context that is passed to every GeneralWebActivity.start call and keeps no other
 * state, so the methods can be called in any order and more than once.
 */
class HelpPageNavigator(private val hostContext: Context) {

    fun openCouponExplain() {
        GeneralWebActivity.start(hostContext, " 使用说明",
                AppConfig.getChannelName() + "#/profile/more/coupon_explain", true, false)
    }

    fun openUsageRules() {
        GeneralWebActivity.start(hostContext, " 使用规则",
                AppConfig.getChannelName() + "#/profile/more/activity_explain", true, false)
    }

    fun openInsuranceService() {
        GeneralWebActivity.start(hostContext, " 租车保障服务",
                AppConfig.getChannelName() + "#/profile/more/service_explain", true, false)
    }

    fun openDiscountPage() {
        GeneralWebActivity.start(hostContext, " 优惠折扣",
                AppConfig.getChannelName() + "#/profile/more/discount", true, false)
    }

    fun openContactUs() {
        GeneralWebActivity.start(hostContext, "联系我们",
                AppConfig.getChannelName() + "#/profile/more/contact_us", true, false)
    }

    /**
     * This is the only target that does not use AppConfig.getChannelName(). Its URL is a fixed
     * absolute address, so a change to the channel base does not move this page.
     */
    fun openCustomerService() {
        GeneralWebActivity.start(hostContext, "飞鹿小美",
                "https://support.example/im_client/?web_plugin_id=WEB_PLUGIN_ID", true, false)
    }

    fun openInviteCodeExplain() {
        GeneralWebActivity.start(hostContext, " 邀请码说明",
                AppConfig.getChannelName() + "#/campus/invite_code", true, false)
    }

    fun openChargingRules() {
        GeneralWebActivity.start(hostContext, " 计费规则",
                AppConfig.getChannelName() + "#/campus/charging_rule", true, false)
    }

    fun openBasicServiceFee() {
        GeneralWebActivity.start(hostContext, "保险理赔及事故处理",
                AppConfig.getChannelName() + "#/campus/basic_service_fee", true, false)
    }

    fun openRentCarGuide() {
        GeneralWebActivity.start(hostContext, " 如何租车",
                AppConfig.getChannelName() + "#/campus/rent_car", true, false)
    }

    fun openQuestionPage(url: String) {
        // Falls back to the question_detail route when url is empty or is the literal text "null".
        // For example, passing "null" opens the channel base plus "#/campus/question_detail",
        // while any other string is used unchanged.
        val targetUrl = if (TextUtils.isEmpty(url) || url == "null") {
            AppConfig.getChannelName() + "#/campus/question_detail"
        } else {
            url
        }
        GeneralWebActivity.start(hostContext, "常见问题", targetUrl, true, false)
    }

    fun openRefundRules() {
        GeneralWebActivity.start(hostContext, " 退改规则",
                AppConfig.getChannelName() + "#/campus/refund_rule", true, false)
    }

    fun openCarRules() {
        GeneralWebActivity.start(hostContext, "用车规则",
                AppConfig.getChannelName() + "#/campus/car_rule", true, false)
    }

    fun openCancellationRules() {
        GeneralWebActivity.start(hostContext, "取消规则",
                AppConfig.getChannelName() + "#/campus/cancellation_rule", true, false)
    }

    fun openDepositGuide(title: String, url: String) {
        // Title and URL fall back separately: an empty title gets the default title while a
        // supplied URL is still used. Here the text "null" counts as a real URL, unlike in
        // openQuestionPage.
        val pageTitle = if (TextUtils.isEmpty(title)) "租车指南" else title
        val pageUrl = if (TextUtils.isEmpty(url)) {
            AppConfig.getChannelName() + "#/campus/zhima_deposit_guide"
        } else {
            url
        }
        GeneralWebActivity.start(hostContext, pageTitle, pageUrl, true, false)
    }

    fun openCarAgreement() {
        GeneralWebActivity.start(hostContext, " 用车服务协议",
                AppConfig.getChannelName() + "#/campus/car_agreement", true, false)
    }

    fun openReservationNotes() {
        GeneralWebActivity.start(hostContext, " 预订须知",
                AppConfig.getChannelName() + "#/campus/reservation_notes", true, false)
    }

    fun openUserAgreement() {
        GeneralWebActivity.start(hostContext, " 飞鹿用户服务协议",
                AppConfig.getChannelName() + "#/campus/user_agreement", true, false)
    }

    companion object
}

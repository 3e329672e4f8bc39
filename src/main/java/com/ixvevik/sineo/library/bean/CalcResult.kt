/*
 * Holds one price calculation as a flat set of public mutable fields, each starting as null, 0,
 * false or an empty list, so an object made with the no-argument constructor is usable before any
 * field is set. Most charges come as a label field, an amount field and sometimes a description
 * field that share a prefix. All of these charge amounts are stored as text, not numbers, so any
 * sum or comparison has to parse them first. Coupon, coin, activity, deposit and school fields sit
 * beside the totals, and toString joins the fields into one line of name=value pairs.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

/**
 * Extends BaseResult, so whatever BaseResult declares is present on each instance in addition to
 * the fields below.
 */
class CalcResult : BaseResult() {
        /**
         * The label and the value are separate nullable strings, so either one can be set without
         * the other, and display code has to handle a label with no value and the reverse.
         */
        var rent_amount_name: String? = null                              // 车辆租金title
        var rent_amount: String? = null                                   // 车辆租金
        var insurance_amount_name: String? = null                         // 保险费用title
        var insurance_amount: String? = null                              // 保险费用
        var insurance_amount_description: String? = null                  // 保险费用描述
        var poundage_amount_name: String? = null                          // 手续费title
        var poundage_amount: String? = null                               // 手续费
        var poundage_amount_description: String? = null                   // 手续费描述
        /**
         * Follows the same label and amount pairing as the rent fields above; the overtime amount
         * sits in overtime_rent_amount.
         */
        var overtime_rent_amount_name: String? = null                     // 超时租金未满一日
        var overtime_rent_amount: String? = null                          // 超时租金
        var overtime_insurance_amount_name: String? = null                // 保险费用超时
        var overtime_insurance_amount: String? = null                     // 保险费用
        var send_service_amount_name: String? = null                      // 车辆送达服务费title
        var send_service_amount: String? = null                           // 车辆送达服务费
        var return_service_amount_name: String? = null                    // 车辆收回服务费title
        var return_service_amount: String? = null                         // 车辆收回服务费
        /**
         * Here the amount is declared before its label, unlike the other pairs; the order does not
         * affect how the fields are read or written.
         */
        var crosscity_service_amount: String? = null                     // 跨域车 金额
        var crosscity_service_amount_name: String? = null                 // 跨域车名称
        var night_service_amount_name: String? = null                     // 夜间取还车服务费
        var night_service_amount: String? = null                          // 夜间取还车服务费
        var night_service_amount_description: String? = null              // 收费规则描述
        var prompt: String? = null
        var miles_amount_name: String? = null                             // 里程费
        var miles_amount: String? = null
        var miles_description: String? = null
        var fuel_amount_name: String? = null                                // 燃油费
        var fuel_amount: String? = null
        var fuel_description: String? = null
        var penalty_amount_name: String? = null                           // 违约金
        /**
         * Both penalty values are nullable strings, so each one is parsed independently of the
         * other.
         */
        var penalty_amount: String? = null                                // 已产生
        var once_penalty_amount: String? = null                           // 已产生
        /**
         * This is the only list that starts out non-null and empty, so it can be iterated without
         * a null check; every other list field stays null until it is assigned.
         */
        var optional_service: ArrayList<InsuranceBean> = ArrayList() //非强制保险
        var optional_service_amount_name: String? = null                  // 其他费用
        var optional_service_amount: String? = null
        var other_amount_name: String? = null                             // 其他费用
        var other_amount: String? = null
        var discount_amount_name: String? = null                          // 优惠金额
        /**
         * Unlike the other charge amounts this is an Int defaulting to 0, so an unset discount
         * reads as zero rather than null.
         */
        var discount_amount: Int = 0
        var total_amount_name: String? = null                             // 总费用名称
        var total_amount: String? = null                                  // 总费用
        var order_total_amount: String? = null                            // 总费用
        var avg_price: String? = null
        /**
         * Nullable list: null and an empty list are different states, and code that iterates it
         * must check for null first.
         */
        var prices: ArrayList<OtherBean>? = null
        var tips: ArrayList<String>? = null
        var plan_id: String? = null
        var coupons: ArrayList<String>? = null
        var avai_coupons: ArrayList<CouponBean>? = null
        /**
         * Like wkcoin_avai_pay and wkcoin_pay, this defaults to 0, so an unset value cannot be
         * told apart from an explicit 0.
         */
        var coupon_pay: Int = 0
        var wkcoin_avai_pay: Int = 0
        var modify_prompt: ArrayList<NameColorBean>? = null
        var wkcoin_pay: Int = 0 // 维客币是否支付
        var actual_total_amount: String? = null
        /**
         * The hide and switch flags all default to false, so a missing value behaves the same as
         * an explicit false.
         */
        var discount_hide: Boolean = false
        var discount_switch: Boolean = false
        var discount_desc: String? = null
        var wkcoin_pay_hide: Boolean = false
        var wkcoin_pay_switch: Boolean = false
        var wkcoin_pay_prompt: String? = null
        var activity: PromotionActivityBean? = null
        var avai_activities: ArrayList<ActivitiesDiscountBean>? = null
        var car_deposit_free_tips: String? = null
        var warm_prompt: String? = null // 温馨提示
        var deposit_tips: ArrayList<NameColorBean>? = null // 车押金说明
        var reminder: ArrayList<ReminderBean>? = null
        var deposit_credit: DepositCreditBean? = null
        var refund_amount: String? = null
// 是否认证学生，-1 未注册 0 未开通 1 学生认证 2 老师认证
        var school_authed: Int? = null
        /**
         * Text paired with school_authed, which is a nullable Int, so its unset state (null) stays
         * distinct from the -1 to 2 codes listed above it.
         */
        var school_auth_tips: String? = null

        /**
         * Builds a single string of the form CalcResult(name=value, ...); null fields print as
         * null, and lists print through their own toString, so element types need a toString of
         * their own for readable output.
         */
        override fun toString(): String {
                return "CalcResult(rent_amount_name=$rent_amount_name, rent_amount=$rent_amount, " +
                        "insurance_amount_name=$insurance_amount_name, insurance_amount=$insurance_amount, " +
                        "insurance_amount_description=$insurance_amount_description, poundage_amount_name=$poundage_amount_name, " +
                        "poundage_amount=$poundage_amount, overtime_rent_amount_name=$overtime_rent_amount_name, " +
                        "overtime_rent_amount=$overtime_rent_amount, overtime_insurance_amount_name=$overtime_insurance_amount_name, " +
                        "overtime_insurance_amount=$overtime_insurance_amount, send_service_amount_name=$send_service_amount_name, " +
                        "send_service_amount=$send_service_amount, return_service_amount_name=$return_service_amount_name, " +
                        "return_service_amount=$return_service_amount, crosscity_service_amount=$crosscity_service_amount, " +
                        "crosscity_service_amount_name=$crosscity_service_amount_name, night_service_amount_name=$night_service_amount_name, " +
                        "night_service_amount=$night_service_amount, night_service_amount_description=$night_service_amount_description, " +
                        "prompt=$prompt, miles_amount_name=$miles_amount_name, miles_amount=$miles_amount, " +
                        "miles_description=$miles_description, fuel_amount_name=$fuel_amount_name, fuel_amount=$fuel_amount, " +
                        "fuel_description=$fuel_description, penalty_amount_name=$penalty_amount_name, penalty_amount=$penalty_amount, " +
                        "once_penalty_amount=$once_penalty_amount, optional_service=$optional_service, " +
                        "optional_service_amount_name=$optional_service_amount_name, optional_service_amount=$optional_service_amount, " +
                        "other_amount_name=$other_amount_name, other_amount=$other_amount, " +
                        "discount_amount_name=$discount_amount_name, discount_amount=$discount_amount, " +
                        "total_amount_name=$total_amount_name, total_amount=$total_amount, " +
                        "order_total_amount=$order_total_amount, avg_price=$avg_price, prices=$prices, " +
                        "tips=$tips, plan_id=$plan_id, coupons=$coupons, avai_coupons=$avai_coupons, " +
                        "coupon_pay=$coupon_pay, wkcoin_avai_pay=$wkcoin_avai_pay, modify_prompt=$modify_prompt, " +
                        "wkcoin_pay=$wkcoin_pay, actual_total_amount=$actual_total_amount, " +
                        "discount_hide=$discount_hide, discount_switch=$discount_switch, discount_desc=$discount_desc, " +
                        "wkcoin_pay_hide=$wkcoin_pay_hide, wkcoin_pay_switch=$wkcoin_pay_switch, " +
                        "wkcoin_pay_prompt=$wkcoin_pay_prompt, activity=$activity, avai_activities=$avai_activities, " +
                        "car_deposit_free_tips=$car_deposit_free_tips, warm_prompt=$warm_prompt, " +
                        "deposit_tips=$deposit_tips, reminder=$reminder, deposit_credit=$deposit_credit, " +
                        "refund_amount=$refund_amount, school_authed=$school_authed, school_auth_tips=$school_auth_tips)"
        }
}

/*
 * Holds one lease-extension quote: the extended time window, the fee breakdown as integer amounts,
 * a freeze status and enabled flag, the rent calculation detail rows and the payment methods
 * offered for paying it.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 * 马上续租 bean
 */
class ReletBean : BaseBean() {
    //续租信息
    var order_id: String? = null
    var start_time: String? = null
    var end_time: String? = null

    var created_stamp: String? = null
    var auto_cancel_time: String? = null
    var description: String? = null
    var rent_amount: Int = 0   //租金
    var insurance_amount: Int = 0  // 保费
    var night_service_amount: Int = 0 //夜间服务费
    var penalty_amount: Int = 0 //逾期年化费
    var optional_service_amount: Int = 0 //可选服务
    var total_amount: Int = 0 //总计费用
    var order_history_id: Int = 0
    var order_bill_history_id: Int = 0
    var order_deposit_history_id: String? = null
    /**
     * The codes are strings such as 001 for frozen and not payable and 010 for unfrozen, so
     * compare them as strings to keep the leading zeros.
     */
    var status: String? = null// 001-冻结(不可支付) 010-解冻（可用）
    var enabled: Int = 0
    var prompt: String? = null
    //租金计算明细
    var relet_bill_show: ArrayList<ReletBillShowBean>? = null

    //支付方式列表
    var pay_method_avai: ArrayList<PayMethodAvaiBean>? = null


}

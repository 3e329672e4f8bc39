/*
 * Holds four nullable Strings for a fleet application: name, id, status and status description. It
 * extends BaseBean rather than BaseResult, and status is a String rather than an Int.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 *
 * 申请车队详细信息
 */
class PartyGroupBean : BaseBean() {
    /**
     * 车队名称
     */
    var party_name: String? = null
    /**
     * 车队状态描述
     */
    var status_name: String? = null
    /**
     * 车队ID
     */
    var party_id: String? = null
    /**
     * 车队状态
     */
    var status: String? = null
    override fun toString(): String {
        return "PartyGroupBean(party_name=$party_name, status_name=$status_name, party_id=$party_id, status=$status)"
    }


}

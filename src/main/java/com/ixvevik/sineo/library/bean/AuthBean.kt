/*
 * Authentication status record. Every field is nullable and defaults to null except reapply, which
 * defaults to 1, the value its comment marks as allowed. So an unset reapply reads as permitted.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class AuthBean:BaseBean() {
  override fun toString(): String {
    return "AuthBean(status=$status, status_name=$status_name, status_code=$status_code, " +
        "created_stamp=$created_stamp, created_user=$created_user, comments=$comments, " +
        "reapply=$reapply)"
  }

  var status: String? = null// 状态代码：00:新创建,已注销(作废),01:未提交资料,05:已提交资料,10:审核不通过,15:继续认证,20:修改认证、填充资料,25:您已经实名认证
  var status_name: String? = null
  var status_code: Int? = null
  var created_stamp: String? = null
  var created_user: String? = null
  var comments: String? = null
  var reapply: Int = 1//是否可以重新认证。1=可以；
}

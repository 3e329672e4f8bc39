/*
 * Holds one advertisement record. Its string fields and date stamps default to null, while
 * banner_id, sequence and id default to 0. toString prints every field, and AdInfoResult carries a
 * list of these records.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class AdInfoBean : BaseBean() {
    override fun toString(): String {
        return "AdInfoBean(type_name=$type_name, comments=$comments, " +
                "from_date=$from_date, created_user=$created_user, banner_id=$banner_id, " +
                "city=$city, created_stamp=$created_stamp, bak2=$bak2, description=$description, " +
                "" +
                "bak3=$bak3, pic=$pic, title=$title, type=$type, updated_stamp=$updated_stamp, " +
                "url=$url, sequence=$sequence, to_date=$to_date, id=$id, " +
                "time=$time, updated_user=$updated_user)"
    }

  var type_name: String? = null
  var comments: String? = null
  var from_date: String? = null
  var created_user: String? = null
  var banner_id: Int = 0
  /**
   * city, bak2, bak3 and time are declared Any?, so any reader must check the runtime type before
   * using one of them as a string or a number.
   */
  var city: Any? = null
  var created_stamp: String? = null
  var bak2: Any? = null
  var description: String? = null
  var bak3: Any? = null
  var pic: String? = null
  var title: String? = null
  var type: String? = null
  var updated_stamp: String? = null
  var url: String? = null
  var sequence: Int = 0
  var to_date: String? = null
  var id: Int = 0
  var time: Any? = null
  var updated_user: String? = null
}

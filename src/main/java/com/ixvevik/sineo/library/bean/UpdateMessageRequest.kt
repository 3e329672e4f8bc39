/*
 * Carries a list of integer message ids together with a status string; both start as null.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

class UpdateMessageRequest :BaseRequest(){
    var messageIds: ArrayList<Int>? = null      //消息序号
    var status: String? = null                  //消息状态
}

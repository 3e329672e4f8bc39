/*
 * Result wrapper carrying a nullable list of PushMessageORMBean; toString prints the list, or null
 * when it is unset.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class MessageResult : BaseResult() {
    var messages: List<PushMessageORMBean>? = null
    override fun toString(): String {
        return "MessageResult [messages=" + messages + "]"
    }
}

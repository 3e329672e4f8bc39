/*
 * Open base request adding a nullable order_id, which subclasses inherit alongside BaseRequest's
 * own members.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseRequest

open class OrderBaseRequest : BaseRequest() {

    var order_id: String? = null

}

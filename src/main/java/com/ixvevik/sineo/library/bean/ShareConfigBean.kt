/*
 * Share settings: title, description, image link, share link and a nullable ShareCallbackBean, all
 * null until set.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

class ShareConfigBean : BaseBean() {
    var title: String? = null
    var description: String? = null
    var imageUrl: String? = null
    var shareUrl: String? = null
    var callbacks: ShareCallbackBean? = null

    override fun toString(): String {
        return "ShareConfigBean(title=$title, description=$description, imageUrl=$imageUrl, shareUrl=$shareUrl, callbacks=$callbacks)"
    }
}

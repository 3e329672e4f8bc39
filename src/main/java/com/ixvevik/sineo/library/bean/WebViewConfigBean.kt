/*
 * Configures a web view page: whether to show a progress bar and a share button, plus the url,
 * title, description and image to display and a callback url.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 * Webview的配置
 */
class WebViewConfigBean : BaseBean() {
    var needProgressBar: Boolean = false //需要一个进度条
    var needShareButton: Boolean = false
    var url: String = ""      //需要跳转加载的链接地址
    var title: String = ""  //标题
    var description: String = ""   //描述
    var imageUrl: String = ""  //显示的图片url
    var isWukongUrl: Boolean = true //是否是系统的域名
    /**
     * Only callbackUrl is nullable. The text fields default to empty strings, and isWukongUrl
     * defaults to true.
     */
    var callbackUrl: String? = null

    override fun toString(): String {
        return "WebViewConfigBean(url='$url', title='$title', description='$description', imageUrl='$imageUrl', needProgressBar=$needProgressBar, needShareButton=$needShareButton, isWukongUrl=$isWukongUrl, callbackUrl=$callbackUrl)"
    }
}

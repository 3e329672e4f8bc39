/*
 * Handles API errors by writing one fixed debug line and ignores the exception's contents.
 */
package com.ixvevik.sineo.library.util

import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.base.ApiExceptionCallback

object ErrorLogCallback : ApiExceptionCallback {
    override fun onApiError(e: ApiException) {
        LogUtil.logDebug("error ==========")
    }
}

/*
 * Discards every upload progress report; OssImageUploader sets it on each put request, so no
 * progress reaches callers.
 */
package com.ixvevik.sineo.library.util

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

object NoOpProgressListener : OSSProgressCallback<PutObjectRequest> {
    override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {

    }
}

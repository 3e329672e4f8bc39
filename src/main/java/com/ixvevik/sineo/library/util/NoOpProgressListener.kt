package com.ixvevik.sineo.library.util

import com.alibaba.a.a.a.a.b_2 as OSSProgressCallback
import com.alibaba.a.a.a.d.i as PutObjectRequest

object NoOpProgressListener : OSSProgressCallback<PutObjectRequest> {
    /**
     * Progress events are ignored. Only the completion callbacks drive the result maps.
     */
    override fun a(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {

    }
}

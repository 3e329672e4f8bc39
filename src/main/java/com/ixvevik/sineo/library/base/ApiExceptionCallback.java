/*
 * Contract for passing an ApiException to one shared error handler.
 */
package com.ixvevik.sineo.library.base;

import com.ixvevik.sineo.library.bean.ApiException;

/**
 * 异常统一处理
 */
public interface ApiExceptionCallback {
    void onApiError(ApiException exception);
}

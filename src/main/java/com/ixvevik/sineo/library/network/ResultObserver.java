/*
 * Turns each API reply into either a call to the subclass's onSuccess or an ApiException sent to
 * the ApiExceptionCallback given at construction. onNext reads the BaseResult code from a parsed
 * body, while onError sorts transport and HTTP failures. Every error path except the expired-login
 * case goes through dispatchError, which subclasses may override.
 */
package com.ixvevik.sineo.library.network;

import android.text.TextUtils;

import com.ixvevik.sineo.library.base.ApiExceptionCallback;
import com.ixvevik.sineo.library.base.BaseResult;
import com.ixvevik.sineo.library.bean.ApiException;
import com.ixvevik.sineo.library.util.LogUtil;

import retrofit2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer that turns server results and request failures into ApiException callbacks.
 */
public abstract class ResultObserver<T> implements Observer<T> {
  private ApiExceptionCallback view;

  public ResultObserver(ApiExceptionCallback view) {
    this.view = view;
  }

  @Override
  public void onSubscribe(Disposable d) {
  }

  @Override
  public void onNext(T t) {
    // The cast requires T to be a BaseResult subtype; any other type throws ClassCastException
    // here.
    BaseResult baseResult = ((BaseResult) t);
    if (baseResult == null) {
      handleGenericError();
      return;
    }
    if (TextUtils.equals(baseResult.getCode(), "0")) {
      onSuccess(t);
      return;
    }

    // Code "3" becomes error 10003 and goes straight to the view, skipping dispatchError, so an
    // override of dispatchError never sees this case.
    if (TextUtils.equals(baseResult.getCode(), "3")) {
      ApiException apiException = new ApiException("登录过期，请重新登录", 10003);
      view.onApiError(apiException);
      return;
    }

    ApiException apiException = new ApiException(baseResult.getMsg(), 10004);
    dispatchError(apiException);
  }


  /**
   * 处理自定义异常
   */
  private void handleGenericError() {
    ApiException apiException = new ApiException("有点小问题，请稍后再试", 10005);
    dispatchError(apiException);
  }

  @Override
  public void onError(Throwable t) {
    LogUtil.logDebug("DefaultObserver,onError" + "  " + t.getMessage());
    // 判断异常类型
    if (t instanceof HttpException) {
      HttpException httpException = (HttpException) t;
      int code = httpException.code();
      // A 404 or any 5xx status gives error 10002. Other statuses, such as 401, and non-HTTP
      // errors, such as timeouts, give 10005.
      if (httpException.code() == 404 || code >= 500) {
        ApiException apiException = new ApiException("服务器出小差啦，程序员哥哥正在努力", 10002);
        dispatchError(apiException);
      } else {
        handleGenericError();
      }
    } else {
      handleGenericError();
    }
  }


  protected void dispatchError(ApiException exception) {
    view.onApiError(exception);
  }

  public abstract void onSuccess(T t);

  @Override
  public void onComplete() {

  }
}

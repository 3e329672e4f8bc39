package com.ixvevik.sineo.library.util

import io.reactivex.j as ObservableEmitter
import io.reactivex.k as ObservableOnSubscribe

/**所有图片上传结束且最后一个结果为失败时发出通知*/
object FailureEmitterSource : ObservableOnSubscribe<Boolean> {
    /**
     * Emits a single true and never completes, so onNext is the only signal the observer gets.
     */
    override fun a(emitter: ObservableEmitter<Boolean>) {
        LogUtil.logDebug("onFailure subscribe")
        emitter.onNext(true)
    }
}

package com.ixvevik.sineo.library.util

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**所有图片上传结束且最后一个结果为成功时发出通知*/
object SuccessEmitterSource : ObservableOnSubscribe<Boolean> {
    /**
     * Emits a single true and never completes, so onNext is the only signal the observer gets.
     */
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        LogUtil.logDebug("onSuccess subscribe")
        emitter.onNext(true)
    }
}

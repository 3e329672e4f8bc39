package com.ixvevik.sineo.library.util

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**被订阅者并没有产生数据*/
object SubscribeConsumer : Consumer<Disposable> {
    /**
     * Receives the subscription's Disposable and keeps nothing, so the request can't be cancelled
     * from here.
     */
    override fun accept(t: Disposable) {

    }

}

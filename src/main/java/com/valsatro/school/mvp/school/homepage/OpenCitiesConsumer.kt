/*
 * Receives the subscription handle when the open-cities request starts, and does nothing with it.
 */
package com.valsatro.school.mvp.school.homepage

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class OpenCitiesConsumer : Consumer<Disposable> {
    override fun accept(d: Disposable) {
    }
}

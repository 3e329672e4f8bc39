/*
 * Holds the feedback screen's logic. filterInput runs the text through TextUtil.sanitizeFileName
 * and writes it back only when the result differs. onInputChanged updates the remaining-count
 * label and the button state. submitFeedback drops empty text and hands the rest to postFeedback,
 * which builds a signed UserFeedbackRequest, sends it on an IO thread with a 10 s timeout, and
 * handles the outcome on the main thread.
 */
package com.valsatro.school.mvp.user.feedback

import android.content.Context
import android.text.TextUtils
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.UserFeedbackRequest
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.UserPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class FeedBackPresenter
    (context: Context , view: FeedBackContract.FeedBackView)
    : BasePresenter<FeedBackContract.FeedBackView>(context ,view)
    ,FeedBackContract.FeedBackPresenterContract {

    fun onInputChanged(inputContent : String){
        val count = inputContent.length
        // The remaining count is 200 minus the length, with no floor. For example, 35 characters
        // give "还可输入165个字".
        view.showCount("还可输入" + (200 - count) + "个字")
        updateSubmitState(inputContent)
    }

    fun filterInput(inputContent : String){
        val conetnt = TextUtil.sanitizeFileName(inputContent)
        if(inputContent != conetnt){
            view.setContent(conetnt)
            // setContent replaces the entire text, so the cursor is placed at the end of the new
            // text.
            view.setCursorPosition(conetnt.length)
        }
    }

    private fun updateSubmitState(inputContent : String){
        // The button is disabled exactly when the length is 0, so text made only of spaces still
        // enables it.
        view.setSubmitDisabled(inputContent?.length == 0)
    }

    fun submitFeedback(feedBack : String){
        // TextUtils.isEmpty is true for length 0, so an empty string never reaches the network.
        if(TextUtils.isEmpty(feedBack)){
            return
        }
        postFeedback(feedBack)

    }
    /**
     * 反馈
     */
    fun postFeedback(feedBack: String) {

        val request = UserFeedbackRequest()

        // The phone number is added only for a logged-in user, and otherwise the request goes out
        // without userphone.
        if (UserPrefs(context).isLogin) {
            request.userphone = UserPrefs(context).phone
        }
        request.feedback = feedBack
        request.work_sheet_type = "PRODUCT_FEEDBACK"
        request.type = "OTHER"

        // The request is signed before addWorksheet gets it. If no result arrives within 10000 ms,
        // the timeout ends in onError.
        ApiManager.getInstance(context)
                .apiService
                .addWorksheet(ApiManager.getInstance(context).signRequest(request))
                .timeout(10000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(object : Consumer<Disposable>{
                    override fun accept(t: Disposable?) {
                        // This sits below subscribeOn, so it runs on the thread that calls
                        // postFeedback, before the request is scheduled on the IO thread.
                        view.onStart2()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<BaseResult>(this@FeedBackPresenter){
                    override fun onSuccess(t: BaseResult) {
                        //数据加载完成
                        view.onFinish()
                        // Shows the success text, then closePage finishes the activity.
                        view.onError2("反馈成功")
                        view.closePage()
                    }

                    override fun onError(e: Throwable) {
                        // ResultObserver was given this presenter as its ApiExceptionCallback, so
                        // super handles the error first. onFinish then closes what onStart2
                        // opened.
                        super.onError(e)
                        view.onFinish()
                    }
                })

    }
}

/*
 * Loads help categories and their contents from the API, passes the results to the service-page
 * view, and opens the feedback, help, guide and call screens. Both loads follow the same pipeline:
 * sign the request, give up after DueTime, run the call on the io scheduler, and deliver the
 * result on the main thread. Loading titles chains into loading the first category's contents, so
 * one title load starts two requests.
 */
package com.valsatro.school.mvp.school.servicepage

import android.content.Context
import android.support.v4.app.FragmentActivity
import com.valsatro.school.mvp.user.feedback.FeedBackActivity
import com.valsatro.school.utils.HelpPageNavigator
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseRequest
import com.ixvevik.sineo.library.bean.MainServiceContentRequest
import com.ixvevik.sineo.library.bean.MainServiceContentResult
import com.ixvevik.sineo.library.bean.MainServiceTitleResult
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.util.CallDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ServicePagePresenter(context: Context, view: ServicePageContract.ServicePageView) : BasePresenter<ServicePageContract.ServicePageView>(context, view), ServicePageContract.ServicePagePresenter {

  /**
   * Marks the first category with tag = true and fetches its contents before handing the list to
   * the view. A null or empty list leaves the view untouched and starts no contents request. A
   * null help_category_id on the first entry throws on the !! assertion.
   */
  override fun loadServiceTitles() {
    val apiManager = ApiManager.getInstance(context)
    apiManager.apiService
      .getHelpCategories(apiManager.signRequest(BaseRequest()))
      .timeout(DueTime, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
      .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : ResultObserver<MainServiceTitleResult>(this) {
        override fun onSuccess(response: MainServiceTitleResult) {
          view.onFinish()
          val categories = response.categories
          if (categories != null && categories.size > 0) {
            categories[0].tag = true
            loadServiceContents(categories[0].help_category_id!!)
            view.showCategories(categories)
          }
        }
      })
  }

  override fun loadServiceContents(id: Int) {
    val contentRequest = MainServiceContentRequest()
    contentRequest.help_category_id = id
    val apiManager = ApiManager.getInstance(context)
    apiManager.apiService
      .getHelpContents(apiManager.signRequest(contentRequest))
      .timeout(DueTime, TimeUnit.MILLISECONDS)
      .subscribeOn(Schedulers.io())
      .doOnSubscribe(Consumer<Disposable> { view.onStart2() })
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : ResultObserver<MainServiceContentResult>(this) {
        override fun onSuccess(response: MainServiceContentResult) {
          view.onFinish()
          val contents = response.contents
          // Null contents skip showContents, although onFinish has already been called.
          if (contents != null) {
            view.showContents(contents)
          }
        }
      })
  }

  override fun openFeedback() {
    FeedBackActivity.launch(context)
  }

  override fun openHelpCenter() {
    HelpPageNavigator(context).openDepositGuide("","")
  }

  override fun openGuide() {
    HelpPageNavigator(context).openCustomerService()
  }

  override fun openCategoryPicker() {
    // The presenter's context must be a FragmentActivity, otherwise this cast throws
    // ClassCastException.
    val callDialog = CallDialog(context)
    callDialog.showServiceCallDialog(context as FragmentActivity)
  }

  companion object {
    /**
     * Passed to timeout with TimeUnit.MILLISECONDS, so 10000 means ten seconds.
     */
    private const val DueTime = 10000L
  }
}

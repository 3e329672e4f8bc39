/*
 * Loads one site's details from the API and passes them piece by piece to the view. It also keeps
 * the result in fields (phone, siteId, location, siteInfo) for the later tap handlers.
 * handleIntent must run first. Until onSuccess arrives, navigation does nothing, comments and
 * calls get empty strings, and openEvaluation opens the car list without selecting the site.
 */
package com.valsatro.school.mvp.site.info

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.valsatro.school.mvp.car.list.CarTypesListActivity
import com.valsatro.school.mvp.site.comment.SiteInfoCommentActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.LocationBean
import com.ixvevik.sineo.library.bean.SiteInfoRequest
import com.ixvevik.sineo.library.bean.SiteInfoResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.CallDialog
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.MapNavigator
import com.ixvevik.sineo.library.util.UserLocationUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SiteDetailPresenterImpl(context: Context, view: SiteDetailContract.SiteDetailView) : BasePresenter<SiteDetailContract.SiteDetailView>(context, view), SiteDetailContract.SiteDetailPresenter {

	private var location: LocationBean? = null
	private var phone: String? = null
	private var siteId: String? = null

	/**
	 * Set from the intent, defaulting to 0 when the extra is missing; the values 1 to 5 select the
	 * button's behaviour.
	 */
	private var fromType: Int? = null
	// 来源

	private var siteInfo: SiteInfoResult? = null

	fun handleIntent(intent: Intent) {

		// This local shadows the field; the field is filled later from result.siteid.
		val siteId = intent.getStringExtra("siteID")
		fromType = intent.getIntExtra("SiteDetailFromType", 0)

		// Type 3 hides the button, types 2, 4 and 5 show it with one label, and type 1 shows it
		// with another; any other value leaves the button as the layout defines it.
		when {
			fromType == 3 -> view.setEvaluationButton(false, "预订车辆")
			fromType == 2 || fromType == 4 || fromType == 5 -> view.setEvaluationButton(true, "预订车辆")
			fromType == 1 -> view.setEvaluationButton(true, "确认更换")
		}

		// Throws if the launcher did not put a siteID extra.
		setEvaluationMore(siteId!!)
	}

	/**
	 * 请求网点信息
	 */
	fun setEvaluationMore(siteId: String) {

		val request = SiteInfoRequest()
		request.site_id = siteId

		val params = ApiManager.getInstance(context).signRequest(request)

		ApiManager.getInstance(context)
				.apiService
				.getSiteDetail(params)
				.timeout(10000, TimeUnit.MILLISECONDS)
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(Consumer<Disposable> {
					// Every end of the request (success, error, API error) calls onFinish to pair
					// with this.
					view.onStart2()
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(object : ResultObserver<SiteInfoResult>(this@SiteDetailPresenterImpl) {

					override fun onSuccess(result: SiteInfoResult) {
						view.onFinish()
						siteInfo = result
						phone = result.phone
						this@SiteDetailPresenterImpl.siteId = result.siteid
						val marksBean = result.mark
						view.setEvaluationMore("查看全部" + marksBean?.total + "条评价")
						view.setRating(marksBean?.rate0?.toFloat() ?: 0f)
						view.setNumber(marksBean?.rate0.toString())

						view.setName(result.name ?: "")

						if (result.icon_tags != null) {
							view.setTags(result.icon_tags!!)
						}
						// Runs after setName and setTags so the measurement includes the tags just
						// added.
						view.adjustNameMaxWidth()
						view.setHour(result.from_time?.toString() + " - " + result.to_time?.toString())
						view.setAddress(result.address ?: "")
						location = result.location
						// Throws if the response has no location.
						view.showLocation(result.location!!)
						val marksResultList =
								marksBean?.marks
						// Only the first mark in the list is shown; an empty or missing list shows
						// the no-review message.
						if (marksResultList != null && marksResultList.size > 0) {
							val markResult = marksResultList[0]
							view.showLatestMark(markResult)
						} else {
							view.showNoEvaluation()
						}

					}

					override fun onError(e: Throwable) {
						super.onError(e)
						view.onFinish()
					}

					override fun dispatchError(e: ApiException) {
						super.dispatchError(e)
						view.onFinish()
					}
				})
	}

	fun openNavigation() {
		// Does nothing until a location has been loaded.
		location?.let { MapNavigator.showMapChooser(context, UserLocationUtil(context).getGpsLocation(), it) }
	}

	fun openComments() {
		SiteInfoCommentActivity.start(context, "1", siteId ?: "")
	}

	fun showSiteShare() {
		val dialog = CallDialog(context)
		// The cast works only because the activity passes itself as the context.
		dialog.dialAndTrack(context as FragmentActivity, phone ?: "", "网点详情", "", "", "")
	}

	fun openEvaluation() {
		// 判断来源是预订 还是 改还租
		if (fromType != 1 && (fromType == 4 || fromType == 5 || fromType == 2)) {
			if (siteInfo != null) {
				val locationUtil = UserLocationUtil(context)
				LogUtil.logDebug("SiteDetailPresenter : " + siteInfo?.name.toString())
				// Stores the site as the chosen school before the car type list opens.
				locationUtil.selectSchool(siteInfo!!.name ?: "", siteInfo!!.location)
			}
			CarTypesListActivity.start(context)
		}
	}
}

/*
 * Shows one site's details: name, tags, hours, address, rating summary, newest review and a map
 * marker. Once the layout is up, initParams grabs the Baidu map and passes the launch intent to
 * the presenter. The presenter fetches the site and pushes each part back through the setter
 * methods below. Marker taps and button clicks only forward to presenter methods. The baiduMap
 * field is shared between init, the listeners and showLocation.
 */
package com.valsatro.school.mvp.site.info

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.model.LatLng
import com.facebook.drawee.view.SimpleDraweeView
import com.valsatro.school.R
import com.ixvevik.sineo.library.base.MvpBaseActivity
import com.ixvevik.sineo.library.bean.LocationBean
import com.ixvevik.sineo.library.bean.MarksBean
import com.ixvevik.sineo.library.util.DensityUtil
import com.ixvevik.sineo.library.util.UiHelper

class SiteDetailActivity : MvpBaseActivity<SiteDetailPresenterImpl>(), SiteDetailContract.SiteDetailView {

	/**
	 * Stays null until a MapView with id map_layout is found, and showLocation assigns it again;
	 * while it is null every map call is skipped through safe calls.
	 */
	private var baiduMap: BaiduMap? = null

	override fun createPresenter(): SiteDetailPresenterImpl {
		return buildPresenter()
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_site_detail
	}

	/**
	 * The activity is passed as both the Context and the view, so the presenter can later cast its
	 * context to FragmentActivity for the call dialog.
	 */
	protected fun buildPresenter(): SiteDetailPresenterImpl {
		return SiteDetailPresenterImpl(this, this)
	}

	override fun initViews() {

	}

	override fun initData() {
		setMainTitle("网点详情")
	}

	override fun initParams() {
		baiduMap = (this.findViewById<View>(R.id.map_layout) as MapView?)?.map
		val detailPresenter = presenter as SiteDetailPresenterImpl
		// Starts the network request; the data comes back later on the main thread through the
		// setter methods.
		detailPresenter.handleIntent(intent)
	}

	override fun initListeners() {
		// Only attached if baiduMap is already set when this runs; returning true consumes the
		// tap, so any marker opens the navigation chooser.
		baiduMap?.setOnMarkerClickListener(object : BaiduMap.OnMarkerClickListener {
			override fun onMarkerClick(marker: Marker?): Boolean {
				(presenter as SiteDetailPresenterImpl).openNavigation()
				return true
			}
		})
		this.findViewById<View>(R.id.site_detail_evaluation_more)
				.setOnClickListener { (presenter as SiteDetailPresenterImpl).openComments() }
		// The phone view opens the presenter's call dialog.
		this.findViewById<View>(R.id.site_detail_tel).setOnClickListener { (presenter as SiteDetailPresenterImpl).showSiteShare() }
		this.findViewById<View>(R.id.site_detail_evaluation_btn).setOnClickListener { (presenter as SiteDetailPresenterImpl).openEvaluation() }
	}

	override fun setEvaluationMore(more: String) {
		val textView = this.findViewById<View>(R.id.site_detail_evaluation_more) as TextView
		textView.text = more
	}

	override fun setRating(rating: Float) {
		val ratingBar = this.findViewById<View>(R.id.site_detail_ratingbar) as RatingBar
		ratingBar.rating = rating
	}

	override fun setNumber(number: String) {
		val textView = this.findViewById<View>(R.id.site_detail_number) as TextView
		textView.text = number
	}

	override fun setName(name: String) {
		val nameText = this.findViewById<View>(R.id.site_detail_name) as TextView
		nameText.text = name
	}

	override fun setTags(tags: ArrayList<String>) {

		// Each tag adds a new view to the row, so a repeated call stacks duplicate tags; an empty
		// list adds nothing.
		for (tag in tags) {
			val layout = this.findViewById<View>(R.id.site_detail_tag) as LinearLayout?
			layout?.addView(UiHelper(this).createTagImage(tag) as View?)
		}

	}

	override fun setHour(hour: String) {
		val hourText = this.findViewById<View>(R.id.site_detail_time) as TextView
		hourText.text = hour
	}

	override fun setAddress(address: String) {
		val addressText = this.findViewById<View>(R.id.site_detail_address) as TextView
		addressText.text = address
	}

	override fun showLocation(location: LocationBean) {
		baiduMap = (this.findViewById<View>(R.id.map_layout) as MapView?)?.map
		val latLng = LatLng(location.lat, location.lng)
		// A single marker at the site position, drawn at z-index 9, draggable, with a grow
		// animation.
		val mapOptions = MarkerOptions()//构建MarkerOption，用于在地图上添加Marker
				.position(latLng).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_mark_site)).zIndex(9)//设置marker的位置
				.draggable(true).animateType(MarkerOptions.MarkerAnimateType.grow)
		// Centres the map on the site at zoom level 15 before the marker is added.
		val status = MapStatus.Builder().target(latLng).zoom(15F).build()
		val msu = MapStatusUpdateFactory.newMapStatus(status)
		baiduMap?.setMapStatus(msu)
		baiduMap?.addOverlay(mapOptions)//在地图上添加Marker，并显示
	}

	override fun showLatestMark(marksItemBean: MarksBean) {
		// Within this class, only this path sets the rating count, stars, mark and "more" views to
		// VISIBLE, so they show only when at least one review exists.
		run {
			(this.findViewById<View>(R.id.site_detail_number) as TextView).visibility = View.VISIBLE
			(this.findViewById<View>(R.id.site_detail_ratingbar) as RatingBar).visibility = View.VISIBLE
			(this.findViewById<View>(R.id.site_detail_mark) as View).visibility = View.VISIBLE
			(this.findViewById<View>(R.id.site_detail_evaluation_more) as TextView).visibility = View.VISIBLE
			val tvPhone = this.findViewById<View>(R.id.item_site_detail_evaluation_phone) as TextView?
			tvPhone?.text = marksItemBean.name
			val tvDate = this.findViewById<View>(R.id.item_site_detail_evaluation_date) as TextView?
			tvDate?.text = marksItemBean.time
			val tvContent = this.findViewById<View>(R.id.item_site_detail_evaluation_content) as TextView?
			tvContent?.text = marksItemBean.comment
			val tvImgAvatar = this.findViewById<View>(R.id.item_site_detail_evaluation_avatar) as SimpleDraweeView?
			tvImgAvatar?.setImageURI(marksItemBean.headimg_url)
			val ratingBar = this.findViewById<View>(R.id.rb_comment) as RatingBar?
			ratingBar?.rating = marksItemBean.rate0?.toFloat() ?: 0f
		}
	}

	override fun showNoEvaluation() {
		(this.findViewById<View>(R.id.site_detail_none_evaluation) as TextView).visibility = View.VISIBLE
	}

	/**
	 * Caps the name width so that the name and the tag row fit on one line: screen width minus a
	 * 28dp inset, a 15dp margin and the tag row's measured width. For example, a 1080px screen
	 * with 84px and 45px insets and a 300px tag row gives 651px.
	 */
	override fun adjustNameMaxWidth() {
		val windowManager = windowManager
		val screenWidth = windowManager.defaultDisplay.width - DensityUtil.dpToPx(this, 28f)
		// UNSPECIFIED specs let the tag row measure its full content width; this only reflects the
		// tags if setTags has already run.
		val width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		val height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		val margin = DensityUtil.dpToPx(this, 15f)
		(this.findViewById<View>(R.id.site_detail_tag) as LinearLayout?)?.measure(width, height)//通知其自身根据父布局传入的宽高和已有的内容适当的调整自己的大小。
		val layoutTagW = this.findViewById<View>(R.id.site_detail_tag) as LinearLayout?
		var width1 = 0
		// Without a tag row, the width stays 0 and only the insets are subtracted.
		if (layoutTagW != null) {
			width1 = layoutTagW.measuredWidth
		}    //获得组件宽度
		val nameText = this.findViewById<View>(R.id.site_detail_name) as TextView?
		nameText?.maxWidth = screenWidth - margin - width1//设置nameText最大宽度
	}

	/**
	 * GONE hides the button without leaving empty space.
	 */
	override fun setEvaluationButton(visible: Boolean, text: String) {
		(this.findViewById<View>(R.id.site_detail_evaluation_btn) as Button).visibility = if (visible) View.VISIBLE else View.GONE
		(this.findViewById<View>(R.id.site_detail_evaluation_btn) as Button).text = text
	}

	companion object {

		/**
		 * The extra keys must match what handleIntent reads; fromType picks the evaluation
		 * button's label and what it does.
		 */
		fun start(context: Context, siteID: String, fromType: Int) {
			val intent = Intent(context, SiteDetailActivity::class.java)
			intent.putExtra("SiteDetailFromType", fromType)
			intent.putExtra("siteID", siteID)
			context.startActivity(intent)
		}
	}
}

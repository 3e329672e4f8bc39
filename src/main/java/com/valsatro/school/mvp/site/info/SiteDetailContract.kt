package com.valsatro.school.mvp.site.info

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.LocationBean
import com.ixvevik.sineo.library.bean.MarksBean
import com.ixvevik.sineo.library.callback.PayCallback

/**
 * 网点详情
 */

interface SiteDetailContract {

	/**
	 * V层接口类
	 */

	interface SiteDetailView : PayCallback {

		/**
		 * 显示更多的评论=多少条评论
		 */

		fun setEvaluationMore(marksTotal: String)

		/**
		 * 设置评分
		 */

		fun setRating(ratingNum: Float)

		/**
		 * 显示评分
		 */

		fun setNumber(totalRating: String)

		/**
		 * 显示站名
		 */

		fun setName(name: String)

		/**
		 * 设置标签
		 */

		fun setTags(tags: ArrayList<String>)

		/**
		 * 设置营业时间
		 */

		fun setHour(hour: String)

		/**
		 * 设置地址
		 */

		fun setAddress(address: String)

		/**
		 * 设置地图标志
		 */

		fun showLocation(location: LocationBean)

		/**
		 * 显示最新的评价
		 */

		fun showLatestMark(markBean: MarksBean)

		/**
		 * 没有评论
		 */

		fun showNoEvaluation()

		/**
		 * 根据标签宽度调整站名的最大宽度
		 */
		fun adjustNameMaxWidth()

		/**
		 * 设置评价按钮的显示和文字
		 */

		fun setEvaluationButton(visibility: Boolean, description: String)
	}

	/**
	 * P层接口类
	 */

	interface SiteDetailPresenter : ApiExceptionCallback
}

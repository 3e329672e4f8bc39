/*
 * Groups ad-screen interfaces: a view that loads ads and handles API errors, and a callback that
 * takes a nullable ad or shows the guide page.
 */
package com.valsatro.ui.home.ad.contract

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.AdInfoBean
import com.ixvevik.sineo.library.callback.PayCallback

interface AdContract {
	interface AdBaseView : ApiExceptionCallback {
		fun loadAd()
	}

	interface AdCallback : PayCallback {
		fun onAdReceived(adInfo: AdInfoBean?)

		fun showGuidePage()
	}

}

/*
 * Decides at launch whether the start screen shows an ad. The ad needs an "adInfo" extra with a
 * picture and a date window that passes both DateUtil checks against the current time. The
 * presenter also maps the current environment code to a one-character version label.
 */
package com.valsatro.school.mvp.school

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.bean.AdInfoBean
import com.ixvevik.sineo.library.util.DateUtil
import com.ixvevik.sineo.library.util.EnvConfig
import java.text.SimpleDateFormat
import java.util.Date

class SchoolPresenter(context: Context, view: SchoolContract.SchoolView) : BasePresenter<SchoolContract.SchoolView>(context, view), SchoolContract.SchoolPresenterApi {

    @SuppressLint("SimpleDateFormat")
    fun handleIntent(intent: Intent) {
        // A missing extra gives null and falls through to loadMainPage.
        val adInfo = intent.getSerializableExtra("adInfo") as AdInfoBean?

        val date = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
        // All four conditions must hold. The current time is formatted as "yyyy-MM-dd HH:mm"
        // before the two DateUtil checks, and any failed check loads the main page instead.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.pic) &&
                DateUtil.isAfter(adInfo.from_date, date) && DateUtil.isAfter(date, adInfo.to_date)) {

            // switchToAdPage is called before showAd fills the fragment slots.
            view.switchToAdPage()
            view.showAd(adInfo)
        } else {
            view.loadMainPage()
        }
    }

    fun updateVersionType() {
        // Code 2 hides the label, and codes 0, 1 and 3 show their own character. Any other code
        // falls through to the last label.
        when (EnvConfig.getCurrentEnv()) {
            2 -> view.showVersionType(false, "")
            0 -> view.showVersionType(true, "测")
            1 -> view.showVersionType(true, "预")
            3 -> view.showVersionType(true, "开")
            else -> view.showVersionType(true, "正")
        }
    }
}

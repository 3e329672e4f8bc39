/*
 * Drives a form for submitting identity and school-roll details. loadUserInfo fetches the user's
 * record and stores both auth states in authState. It then fills or resets each input group and
 * sets the action button. Setters and the two bottom-sheet pickers update the private fields, and
 * every change re-runs updateSubmitState. onConfirmClick either clears some sections for re-entry
 * or calls submitAuth, which packs the same fields into a signed request. loadUserInfo has to
 * finish first, because onConfirmClick branches on isReauth and authState values that it sets.
 */
package com.valsatro.school.mvp.user.auth

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.jeremyliao.livedatabus.LiveDataBus
import com.valsatro.school.mvp.city.CitiesActivity
import com.ixvevik.sineo.library.base.BasePresenter
import com.ixvevik.sineo.library.base.BaseResult
import com.ixvevik.sineo.library.bean.ApiException
import com.ixvevik.sineo.library.bean.SchoolRollBean
import com.ixvevik.sineo.library.bean.UserAuthRequest
import com.ixvevik.sineo.library.bean.UserInfoRequest
import com.ixvevik.sineo.library.bean.UserInfoResult
import com.ixvevik.sineo.library.network.ResultObserver
import com.ixvevik.sineo.library.network.ApiManager
import com.ixvevik.sineo.library.util.AuthState
import com.ixvevik.sineo.library.util.TextUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.ixvevik.sineo.library.widget.BottomDialog
import com.ixvevik.sineo.library.widget.DialogBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AuthPresenter(context: Context, view: UserAuthContract.View2) : BasePresenter<UserAuthContract.View2>(context, view), UserAuthContract.Presenter {

    /**
     * These fields mirror the view's inputs. They are filled from the server in the apply methods
     * or from the setters and pickers, and submitAuth reads all of them.
     */
    private var schoolName: String? = null
    private var name: String? = null
    private var idNo: String? = null
    private var specialty: String? = null
    private var education: String? = null
    private var gradeName: String? = null
    private var cityId: String? = null
    private var schoolId: String? = null
    private var schoolRoll: SchoolRollBean? = null
    /**
     * Set to true only when updateActionButton finds isAuthRejected. It makes the next confirm
     * click clear sections instead of submitting, and that click sets it back to false.
     */
    private var isReauth = false
    /**
     * gradesForEducation matches on these exact strings. A label changed here without changing its
     * when branch would fall through to the else branch.
     */
    private var educationLevels = arrayOf("专科", "本科", "硕士", "博士")
    private var juniorGrades = arrayOf("大一", "大二", "大三")
    private var undergradGrades = arrayOf("大一", "大二", "大三", "大四", "大五")
    private var masterGrades = arrayOf("研一", "研二", "研三")
    private var doctorGrades = arrayOf("博一", "博二", "博三")
    private val authState = AuthState(context)

    override fun loadUserInfo() {
        // The request is signed and carries the stored user id. The 10-second timeout turns a
        // stalled call into onError, which shows the error page.
        ApiManager.getInstance(context).apiService.getUserDetail(ApiManager.getInstance(context)
                .signRequest(UserInfoRequest(UserPrefs(context).userId)))
                .timeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<UserInfoResult>(this) {
                    override fun onSuccess(response: UserInfoResult) {
                        view.onFinish()

                        // The states are stored before the apply methods run, because those
                        // methods read them back through authState rather than from the response.
                        authState.updateUserAuth(response.auth)
                        authState.updateSchoolAuth(response.school_roll)

                        view.showErrorPage(false)
                        applyAuthInfo(response)
                        applySchoolRollInfo(response)
                        updateActionButton()

                    }

                    override fun onError(e: Throwable) {
                        view.onFinish()
                        view.showErrorPage(true)
                    }

                    override fun dispatchError(apiException: ApiException) {
                        super.dispatchError(apiException)
                        view.onFinish()
                        view.showErrorPage(true)
                    }
                })
    }

    private fun applyAuthInfo(response: UserInfoResult) {
        val auth = response.auth
        // User auth state 0 clears the identity inputs and leaves them editable. Any other value
        // locks them and copies the name and id number into both the fields and the view, showing
        // null as an empty string.
        if (authState.getUserAuth() == 0) {
            view.resetAuthInput()
        } else {
            view.disableAuthInput()

            name = response.name
            view.setAuthName(response.name ?: "")

            idNo = response.id_no
            view.setAuthId(response.id_no ?: "")
            view.showAuthStatus(authState.getUserAuth())
            // Comments appear only for states 7 and 6. TextUtils.isEmpty also treats null as
            // empty, so toString never renders a null here.
            if (!TextUtils.isEmpty(auth?.comments) && (authState.getUserAuth() == 7 || authState.getUserAuth() == 6))
                view.showAuthFailed(auth?.comments.toString())
        }
    }

    private fun applySchoolRollInfo(response: UserInfoResult) {
        val schoolRoll = response.school_roll
        // School state 4 clears the school inputs. Any other value locks them and keeps cityId and
        // schoolId, so a later submitAuth resends the server's ids.
        if (authState.getSchoolAuth() == 4) {
            view.resetSchoolInput()
        } else {
            view.disableSchoolInput()

            cityId = schoolRoll?.city_id
            schoolId = schoolRoll?.school_id

            schoolName = schoolRoll?.school
            view.setSchoolName(schoolRoll?.school ?: "")

            specialty = schoolRoll?.specialty
            view.setSchoolSpecialty(schoolRoll?.specialty ?: "")

            education = schoolRoll?.education_name
            view.setSchoolEducation(schoolRoll?.education_name ?: "")

            gradeName = schoolRoll?.grade_name
            view.setSchoolGrade(schoolRoll?.grade_name ?: "")

            view.showSchoolStatus(authState.getSchoolAuth())
            // School comments appear only for school states 0 and 3, and only when they are
            // non-empty.
            if (!TextUtils.isEmpty(schoolRoll?.comments) && (authState.getSchoolAuth() == 0 || authState.getSchoolAuth() == 3))
                view.showSchoolFailed(schoolRoll?.comments.toString())
        }
    }

    /**
     * The branches are checked in order and the first match wins. If none matches, the button and
     * isReauth keep their previous values.
     */
    private fun updateActionButton() {
        if (authState.canSubmitAuth()) {
            isReauth = false
            view.setAuthButtonLoading(false)
            view.setAuthButton("立即认证", true)
        } else if (authState.isAuthRejected()) {
            isReauth = true
            view.setAuthButtonLoading(true)
            view.setAuthButton("重新认证", true)
        } else if (authState.isAuthLocked()) {
            isReauth = false
            view.setAuthButtonLoading(false)
            view.setAuthButton("", false)
        }
    }

    /**
     * Each setter stores its input and re-runs updateSubmitState, so the button follows every
     * keystroke the view forwards.
     */
    override fun setName(name: String) {
        this.name = name
        updateSubmitState()
    }

    override fun setIdNo(id: String) {
        this.idNo = id
        updateSubmitState()
    }

    override fun setSpecialty(specialty: String) {
        this.specialty = specialty
        updateSubmitState()
    }

    override fun openCitySelector() {
        CitiesActivity.start(context, true)
    }

    /**
     * The whole bean and its ids are kept, but only the school name goes to the view. The ids
     * reach the server through submitAuth.
     */
    override fun setSchoolRoll(info: SchoolRollBean) {
        view.setSchoolName(info.school_name ?: "")
        schoolName = info.school_name
        cityId = info.city_id
        schoolId = info.school_id
        schoolRoll = info
        updateSubmitState()
    }

    /**
     * Picking an education level also sets the first grade of that level. For example, choosing
     * the third label sets gradeName to masterGrades[0], so a grade from another level can never
     * remain.
     */
    override fun showEducationPicker() {
        BottomDialog(context).build()
                .setItems(educationLevels)
                .setCancelButton("取消", View.OnClickListener { })
                .setOnItemClickListener { v, position ->
                    education = educationLevels[position]
                    view.setSchoolEducation(education ?: "")
                    val gradeList = gradesForEducation(education ?: "")
                    // Index 0 is always valid here because every grade array has at least three
                    // entries.
                    gradeName = gradeList[0]
                    view.setSchoolGrade(gradeList[0])
                    updateSubmitState()
                }
                .show3()
    }

    override fun showGradePicker() {
        // The grade list depends on the chosen education, so without one the view shows an error
        // message instead of opening a picker.
        if (!TextUtils.isEmpty(education)) {
            val gradeList = gradesForEducation(education ?: "")
            BottomDialog(context).build()
                    .setItems(gradeList)
                    .setCancelButton("取消", View.OnClickListener { })
                    .setOnItemClickListener { v, position ->
                        gradeName = gradeList[position]
                        view.setSchoolGrade(gradeName ?: "")
                        updateSubmitState()
                    }
                    .show3()
        } else {
            view.onError2("请选择学历")
        }
    }

    override fun onConfirmClick() {
        if (isReauth) { // 重新认证
            isReauth = false
            // Only the identity section (user state 6) and the school section (school state 0) are
            // cleared. Other sections keep their values, and the submit check then judges whatever
            // is left.
            if (authState.getUserAuth() == 6 || authState.getSchoolAuth() == 0) {
                if (authState.getUserAuth() == 6) {
                    name = ""
                    idNo = ""
                    view.resetAuthInput()
                }
                if (authState.getSchoolAuth() == 0) {
                    schoolName = ""
                    specialty = ""
                    education = ""
                    gradeName = ""
                    view.resetSchoolInput()
                }
            }
            // The label goes back to the submit text, and updateSubmitState decides the loading
            // flag from the remaining fields.
            view.setAuthButton("立即认证", true)
            updateSubmitState()
        } else { // 提交
            submitAuth()
        }
    }

    override fun submitAuth() {
        // Inside apply, the request's own properties shadow the presenter's, so this@AuthPresenter
        // is needed wherever names clash. idNo and schoolName have no clash, so they resolve to
        // the presenter's fields.
        val params = UserAuthRequest().apply {
            user_id = UserPrefs(context).userId
            channel = "schoolapp"
            name = this@AuthPresenter.name
            id_card_no = idNo
            city_id = this@AuthPresenter.cityId
            school_id = this@AuthPresenter.schoolId
            school = schoolName
            specialty = this@AuthPresenter.specialty
            education = this@AuthPresenter.education
            grade = gradeName
        }

        ApiManager.getInstance(context).apiService.authSchool(ApiManager.getInstance(context).signRequest(params))
                .timeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { view.onStart2() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResultObserver<BaseResult>(this) {
                    override fun onSuccess(response: BaseResult) {
                        view.onFinish()
                        // The dialog cannot be cancelled. Only its confirm button posts true on
                        // the USER_INFO_REFRESH channel and then closes the page.
                        DialogBuilder(context).build()
                                .setCancelable(false)
                                .setMessage("提交成功", true)
                                .setPositiveButton("确定") {
                                    LiveDataBus.getInstance().getChannel("USER_INFO_REFRESH").post(true)
                                    view.closePage()
                                }
                                .show()
                    }

                    // On any failure only the progress state ends. The fields stay filled, so the
                    // user can resend.
                    override fun onError(e: Throwable) {
                        view.onFinish()
                    }

                    override fun dispatchError(apiException: ApiException) {
                        super.dispatchError(apiException)
                        view.onFinish()
                    }
                })
    }

    private fun gradesForEducation(education: String): Array<String> {
        // An empty or unknown education falls back to juniorGrades, so the caller always gets a
        // non-empty array.
        return when (education) {
            "专科" -> juniorGrades
            "本科" -> undergradGrades
            "硕士" -> masterGrades
            "博士" -> doctorGrades
            else -> juniorGrades
        }
    }

    private fun updateSubmitState() {
        // The emptiness check comes before TextUtil.isIdCard. For example, if every school field
        // is filled but idNo fails isIdCard, the view receives false.
        if (!TextUtils.isEmpty(idNo) && TextUtil.isIdCard(idNo) &&
                !TextUtils.isEmpty(schoolName) &&
                !TextUtils.isEmpty(specialty) &&
                !TextUtils.isEmpty(education) &&
                !TextUtils.isEmpty(gradeName))
            view.setAuthButtonLoading(true)
        else
            view.setAuthButtonLoading(false)
    }
}

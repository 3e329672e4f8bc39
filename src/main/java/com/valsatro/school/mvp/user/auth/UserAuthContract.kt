/*
 * Declares the two sides of the verification screen: Presenter takes form edits and taps from the
 * activity, and View2 is what the presenter calls to redraw it. View2 has a matching set of
 * members for each of the identity and school-roll sections: reset, disable, show status, show
 * failure, and value setters. It also has page-level calls for the error page, the confirm button
 * and closing.
 */
package com.valsatro.school.mvp.user.auth

import com.ixvevik.sineo.library.base.ApiExceptionCallback
import com.ixvevik.sineo.library.bean.SchoolRollBean
import com.ixvevik.sineo.library.callback.PayCallback

interface UserAuthContract {
    /**
     * The form actions of the auth screen.
     */
    interface Presenter: ApiExceptionCallback {
        /**
         * UserAuthActivity calls this once during setup and again on each retry tap.
         */
        fun loadUserInfo()
        /**
         * setName, setIdNo and setSpecialty receive the full field text after every change,
         * including empty strings when a field is cleared.
         */
        fun setName(name: String)
        fun setIdNo(id: String)
        fun setSpecialty(specialty: String)
        fun openCitySelector()
        /**
         * Receives each school posted on the AUTH_SCHOOL channel.
         */
        fun setSchoolRoll(info: SchoolRollBean)
        fun showEducationPicker()
        fun showGradePicker()
        /**
         * Bound to the confirm button in UserAuthActivity.
         */
        fun onConfirmClick()
        fun submitAuth()
    }
    interface View2: PayCallback {

        /**
         * 显示页面错误
         * @param show 是否显示
         */
        fun showErrorPage(show: Boolean)

        /**
         * 重置本人认证信息输入
         */
        fun resetAuthInput()

        /**
         * 设置认证按钮是否可用
         */
        fun setAuthButtonLoading(loading:Boolean)

        /**
         * 关闭页面
         */
        fun closePage()

        /**
         * 更新认证状态
         */
        fun showAuthStatus(status: Int)

        /**
         * 显示本人认证失败描述
         */
        fun showAuthFailed(desc: String)

        /**
         * 设置本人认证信息
         */
        fun setAuthName(name: String)
        /**
         * In UserAuthActivity this fills the ID field, so the value also returns to the
         * presenter's setIdNo through the watcher.
         */
        fun setAuthId(id: String)

        /**
         * 禁用输入框
         */
        fun disableAuthInput()

        /**
         * 更新学籍认证状态
         */
        fun showSchoolStatus(status: Int)

        /**
         * 显示学籍认证失败描述
         */
        fun showSchoolFailed(desc: String)

        /**
         * 重置学籍认证信息输入
         */
        fun resetSchoolInput()

        /**
         * 禁用输入框
         */
        fun disableSchoolInput()

        /**
         * 设置学校认证信息
         */
        fun setSchoolName(school: String)
        /**
         * Of these setters, only the specialty writes to an edit field, while education and grade
         * write labels that don't notify the presenter.
         */
        fun setSchoolSpecialty(spe: String)
        fun setSchoolEducation(edu: String)
        fun setSchoolGrade(cls: String)

        /**
         * 设置认证按钮文字及是否显示
         */
        fun setAuthButton(text: String,enabled:Boolean)
    }
}

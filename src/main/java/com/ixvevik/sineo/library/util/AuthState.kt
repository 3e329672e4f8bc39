/*
 * Turns server verification results for the user and for the school into small integer codes,
 * saves them through SpHelper, and answers UI and flow questions from the saved codes.
 * updateUserAuth and updateSchoolAuth store the codes that every other method reads back. The show
 * methods style a TextView for a given code. The boolean checks re-read both saved codes on each
 * call.
 */
package com.ixvevik.sineo.library.util

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.ixvevik.sineo.library.R
import com.ixvevik.sineo.library.bean.AuthBean
import com.ixvevik.sineo.library.bean.SchoolRollBean

class AuthState(private val context: Context) {
    private val preferences = SpHelper(context)
    // 0: 未认证, 1: 已认证, 2: 认证中, 6/7: 认证失败
    fun updateUserAuth(bean: AuthBean?): Int {
        // Mapping: a null bean gives 0. A status_code of 0 with comments gives 6 if reapply is 1
        // and 7 otherwise, and also saves the comments. A status_code of 0 without comments gives
        // 0, 8 or 9 give 7, 1 and 2 pass through, and anything else gives 0. For example,
        // status_code 0 with comments "x" and reapply 2 gives 7.
        val userAuth = if(bean == null) {  0  }
        else when (bean.status_code) {
            0 -> {  if(bean.comments == null)    0
                    else (if(bean.reapply == 1)   6
                    else 7).apply { setAuthComments(bean?.comments ?: "") }}
            9, 8 -> 7
            1 -> 1
            2 -> 2
            else -> 0
        }
        // The code is saved before it is returned, so the checks below see it at once.
        setUserAuth(userAuth)
        return userAuth
    }

    fun setUserAuth(userAuth: Int) { preferences.putInt("USER_AUTH_KEY", userAuth) }
    fun getUserAuth(): Int = preferences.getInt("USER_AUTH_KEY")

    fun getAuthComments(): String = preferences.getStringOrDefault(authCommentsKey, "")
    fun setAuthComments(userAuthComments: String) { preferences.putString(authCommentsKey, userAuthComments) }
    /**
     * Only the verified code 1 and the in-progress code 2 block editing, and every other saved
     * value, including 6 and 7, allows it.
     */
    fun isAuthEditable(): Boolean {
        return when(preferences.getInt("USER_AUTH_KEY")) {
            2, 1 -> false
            else -> true
        }
    }

    //根据学校认证返回的状态码保存学校认证状态，其它状态记为4
    fun updateSchoolAuth(bean: SchoolRollBean?): Int {
        // A null bean or any unlisted status_code is saved as 4.
        val status = when (bean?.status_code) {
            1 -> 1
            2 -> 2
            3 -> 3
            0 -> 0
            else -> 4
        }
        preferences.putInt("SCHOOL_AUTH_KEY", status)
        return status
    }
    fun getSchoolAuth(): Int  = preferences.getInt("SCHOOL_AUTH_KEY")

    companion object {
        private val authCommentsKey = "AUTH_COMMENTS"
    }
    //展示所审核状态， user 实名审核状态，  school 学校审核状态
    fun showAuthState(mTvAuthState : TextView, authState: Int) {
        // Code 0 and any unlisted value leave the view as it is, so a reused view keeps its
        // previous look.
        when(authState) {
            0 -> {
            }
            1 -> {
                mTvAuthState?.setBackgroundResource(R.drawable.bg_auth_state_pass)
                mTvAuthState?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
                mTvAuthState?.text = "已认证"
            }
            2 -> {
                mTvAuthState?.setBackgroundResource(R.drawable.bg_auth_state_doing)
                mTvAuthState?.setTextColor(ContextCompat.getColor(context, R.color.color_BABABA))
                mTvAuthState?.text = "认证中"
            }
            6, 7 -> {
                mTvAuthState?.setBackgroundResource(R.drawable.bg_auth_state_failed)
                mTvAuthState?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
                mTvAuthState?.text = "认证失败"
            }
        }
    }

    fun showSchoolState(mTvSchoolState: TextView, schoolState: Int) {
        when(schoolState) {
            // School codes 0 and 3 both show as failed, while 4 and other values leave the view
            // unchanged.
            0, 3 -> {
                mTvSchoolState?.setBackgroundResource(R.drawable.bg_auth_state_failed)
                mTvSchoolState?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
                mTvSchoolState?.text = "认证失败"
            }
            1 -> {
                mTvSchoolState?.setBackgroundResource(R.drawable.bg_auth_state_pass)
                mTvSchoolState?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
                mTvSchoolState?.text = "已认证"
            }
            2 -> {
                mTvSchoolState?.setBackgroundResource(R.drawable.bg_auth_state_doing)
                mTvSchoolState?.setTextColor(ContextCompat.getColor(context, R.color.color_BABABA))
                mTvSchoolState?.text = "待认证"
            }
        }
    }

    /**
     * Only user code 6 counts here, not 7.
     */
    fun isAuthRejected(): Boolean = getUserAuth() == 6 || getSchoolAuth() == 0

    fun canSubmitAuth(): Boolean {
        // For example, user 0 with school 4 passes, while user 6 can never pass the second branch.
        return (getUserAuth() == 0 && getSchoolAuth() != 0)
                || (getUserAuth() != 6 && getSchoolAuth() == 4)
    }

    fun isAuthLocked(): Boolean {
        // True unless both isAuthRejected and canSubmitAuth hold.
        return !isAuthRejected() || !canSubmitAuth()
    }

    fun isAuthPending(): Boolean {
        // Both the user code and the school code must be 1 or 2.
        return (getUserAuth() == 1 || getUserAuth() == 2) && (getSchoolAuth() == 1 || getSchoolAuth() == 2)
    }

    fun needsAuthUpdate(): Boolean {
        return getUserAuth() == 6 || getUserAuth() == 0 || getSchoolAuth() == 4 || getSchoolAuth() == 0
    }
}

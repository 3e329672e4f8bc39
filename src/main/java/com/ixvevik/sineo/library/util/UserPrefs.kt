/*
 * Stores the signed-in user's fields through SpHelper under fixed keys held in the companion
 * object. Each property reads storage on every access, defaulting to "", and writes through on
 * set, so nothing is cached in memory. Login state comes only from whether a non-empty token is
 * stored. saveToken sets that token, and logout removes it and blanks the profile fields and the
 * role.
 */
package com.ixvevik.sineo.library.util

import android.content.Context
import android.text.TextUtils

class UserPrefs(context: Context) {
    private val preferences: SpHelper = SpHelper(context)


    val token: String
        get() {
            LogUtil.logDebug("getToken")
            // Empty string when no token has been saved.
            return preferences.getStringOrDefault(tokenKey, "")
        }

    var userId: String
        get() = preferences.getStringOrDefault(userIdKey, "")
        set(value) {
            preferences.putString(userIdKey, value)
        }

    /**
     * An empty saved token counts as logged out, the same as no token.
     */
    val isLogin: Boolean
        get() {
            LogUtil.logDebug("getToken")
            LogUtil.logDebug("islogin =" + !TextUtils.isEmpty(preferences.getStringOrDefault(tokenKey, "")))
            return !TextUtils.isEmpty(preferences.getStringOrDefault(tokenKey, ""))
        }

    var uid: String
        get() = preferences.getStringOrDefault(uidKey, "")
        set(uid) {
            preferences.putString(uidKey, uid)
        }

    fun saveToken(token: String) {
        LogUtil.logDebug("login, token saved")
        preferences.putString(tokenKey, token)
    }

    /**
     * Only the token key is removed; the other fields are overwritten with "", and the role is set
     * to 0. loginInfo and roleName keep their stored values.
     */
    fun logout() {
        LogUtil.logDebug("logout, token remove")
        preferences.remove(tokenKey)
        userId=""
        uid = ""
        userName = ""
        phone = ""
        idCard = ""
        userDetail = ""
        gender = ""
        birth = ""
        setUserRole(0)
    }

    var userName: String
        get() = preferences.getStringOrDefault(nameKey, "")
        set(userName) {
            preferences.putString(nameKey, userName)
        }

    var phone: String
        get() = preferences.getStringOrDefault(phoneKey, "")
        set(userPhone) {
            preferences.putString(phoneKey, userPhone)
        }

    var idCard: String
        get() = preferences.getStringOrDefault(idCardKey, "")
        set(userIdCard) {
            preferences.putString(idCardKey, userIdCard)
        }

    var userDetail: String
        get() = preferences.getStringOrDefault(userDetailKey, "")
        set(userDetail) {
            preferences.putString(userDetailKey, userDetail)
        }

    var loginInfo: String
        get() = preferences.getStringOrDefault(loginInfoKey, "")
        set(loginResult) {
            preferences.putString(loginInfoKey, loginResult)
        }

    /**
     * The role is stored as an int under its own key; this class writes it but has no reader for
     * it.
     */
    fun setUserRole(userRole: Int) {
        LogUtil.logDebug("set userRole =$userRole")
        preferences.putInt(roleKey, userRole)

    }

    var roleName: String
        get() = preferences.getStringOrDefault(roleNameKey, "")
        set(userRoleName) {
            preferences.putString(roleNameKey, userRoleName)
        }

    var gender: String
        get() = preferences.getStringOrDefault(genderKey, "")
        set(userGender) {
            preferences.putString(genderKey, userGender)
        }

    var birth: String
        get() = preferences.getStringOrDefault(birthKey, "")
        set(userBirth) {
            preferences.putString(birthKey, userBirth)
        }

    /**
     * These strings are the storage keys, so renaming one makes values already saved under the old
     * key unreachable.
     */
    companion object {
        private val userIdKey = "USER_ID"
        private val userDetailKey = "USER_DETAIL"
        private val roleKey = "ROLE_KEY"
        private val roleNameKey = "ROLE_NAME"
        private val uidKey = "UID_KEY"
        private val tokenKey = "TOKEN_KEY"
        private val nameKey = "NAME_KEY"
        private val phoneKey = "PHONE_KEY"
        private val idCardKey = "ID_CARD_KEY"
        private val loginInfoKey = "LOGIN_INFO_KEY"
        private val genderKey = "GENDER_KEY"
        private val birthKey = "BIRTH_KEY"
    }
}

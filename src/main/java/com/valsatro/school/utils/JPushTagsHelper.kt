/*
 * Keeps the JPush alias and tags in line with UserPrefs. updateAliasAndTags sets both when signed
 * in and clears both otherwise. setTags builds the tags from the role, the selected city and the
 * selected school.
 */
package com.valsatro.school.utils

import android.content.Context
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.util.UserPrefs

/**
 * Push alias and tags: the alias is the signed-in user's id, the tags come from the profile.
 */
object JPushTagsHelper {
    private const val SEQUENCE = 1

    fun setTags(context: Context) {
        val userPrefs = UserPrefs(context)
        val locationUtil = UserLocationUtil(context)
        // The set drops repeats and keeps the role, city, school order; e.g. a city and school
        // with the same name give one tag.
        val tags = LinkedHashSet<String>()
        for (tag in arrayOf(userPrefs.roleName, locationUtil.getSelectedCityName(), locationUtil.getSelectedSchoolName())) {
            if (!TextUtils.isEmpty(tag)) {
                tags.add(tag)
            }
        }
        // An empty set is still sent when all three values are blank.
        JPushInterface.setTags(context, SEQUENCE, tags)
    }

    /**
     * After login the alias and tags are set; after logout both are cleared.
     */
    fun updateAliasAndTags(context: Context) {
        val userPrefs = UserPrefs(context)
        if (userPrefs.isLogin) {
            JPushInterface.setAlias(context, SEQUENCE, userPrefs.userId)
            setTags(context)
        } else {
            JPushInterface.deleteAlias(context, SEQUENCE)
            JPushInterface.cleanTags(context, SEQUENCE)
        }
    }
}

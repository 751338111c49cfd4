/*
 * Family member profile with all-nullable fields, whose avatar falls back to a bundled image.
 */
package com.zenvolix.shenai.entity

import com.zenvolix.shenai.R

data class FamilyInfo(
    val avatar: String?,
    val familyUserId: String?,
    val mainUserId: String?,
    val name: String?,
    val phone: String?,
    val relation: String?,
    val sex: Int?,
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var type = 1

    /**
     * Returns avatar when non-empty, else the female image for sex 0 and the male image otherwise,
     * null included.
     */
    fun getAutoAvatar(): Any {
        return if (avatar.isNullOrEmpty()) {
            if (sex == 0) R.mipmap.ic_avatar_female else R.mipmap.ic_avatar_male
        } else {
            avatar
        }
    }
}

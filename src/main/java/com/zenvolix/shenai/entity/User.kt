/*
 * Holds the signed-in user's profile and derives display values from it: completeness, an avatar
 * that is either a URL or a drawable resource, a sex label and a fractional age. updateInfo merges
 * a fresh copy in place, keeping any field the copy leaves null.
 */
package com.zenvolix.shenai.entity

import com.zenvolix.shenai.R
import com.zenvolix.shenai.oss.OssKit
import com.zenvolix.shenai.tools.forString
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 登录用户。sex：0女，1男；身高体重腰围为厘米与千克
 */
data class User(
    var uid: String? = null,
    var token: String? = null,
    var nickName: String? = null,
    var userName: String? = null,
    var avatar: String? = null,
    var phone: String? = null,
    var sex: Int? = null,
    var birthday: String? = null,
    var height: Double? = null,
    var weight: Double? = null,
    var m62: Double? = null
) {
    /**
     * 昵称、性别、生日、身高、体重都已填写
     */
    val isInfoFinish: Boolean
        get() = !nickName.isNullOrEmpty() && sex != null && !birthday.isNullOrEmpty()
                && (height ?: 0.0) > 0 && (weight ?: 0.0) > 0

    /**
     * 没有头像时按性别给默认头像
     */
    val avatar_2: Any
        get() = getAvatarFull() ?: if (sex == 0) R.mipmap.ic_avatar_female else R.mipmap.ic_avatar_male

    /**
     * An empty avatar string is treated like null before it is passed to OssKit.getFullUrl.
     */
    fun getAvatarFull(): String? = OssKit.getFullUrl(avatar?.takeIf { it.isNotEmpty() })

    /**
     * Only 0 maps to woman, so a null sex also reads as man.
     */
    val sexStr: String
        get() = forString(if (sex == 0) R.string.woman else R.string.man)

    /**
     * 按生日(yyyy-MM-dd)计算的年龄，没有生日时为0
     */
    val ageF: Float
        get() {
            // An unparseable birthday gives 0, the same as a missing one.
            val birth = birthday?.let {
                try {
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it)
                } catch (e: Exception) {
                    null
                }
            } ?: return 0f
            // The age is elapsed milliseconds divided by a mean Gregorian year of 365.2425 days.
            // Someone born exactly 30 such years ago gets 30.0, and values between birthdays carry
            // a fraction.
            return ((System.currentTimeMillis() - birth.time) / (365.2425 * 24 * 3600 * 1000)).toFloat()
        }

    /**
     * 用服务端返回的资料更新，空值不覆盖
     */
    fun updateInfo(data: User) {
        // uid and token are never taken from data.
        data.nickName?.let { nickName = it }
        data.userName?.let { userName = it }
        data.avatar?.let { avatar = it }
        data.phone?.let { phone = it }
        data.sex?.let { sex = it }
        data.birthday?.let { birthday = it }
        data.height?.let { height = it }
        data.weight?.let { weight = it }
        data.m62?.let { m62 = it }
    }
}

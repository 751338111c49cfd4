/*
 * Pairs drawable and string resource ids with a mutable subtitle, empty by default.
 */
package com.zenvolix.shenai.entity

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MineFun(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    var subtitle: String = ""
)

/*
 * Pairs a string resource title id with mutable, non-null content text.
 */
package com.zenvolix.shenai.entity

import androidx.annotation.StringRes

data class MineInfo(
    @StringRes val title: Int,
    var content: String
)

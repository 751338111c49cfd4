/*
 * Carries one app version record: texts, download link, version identifiers and integer flags.
 */
package com.zenvolix.shenai.entity

data class AppVersion(
    val title: String?,
    val content: String?,
    val forceUpgrade: Int,
    val downloadLink: String?,
    val version: String?,
    val versionCode: Long?,
    val type: Int
)

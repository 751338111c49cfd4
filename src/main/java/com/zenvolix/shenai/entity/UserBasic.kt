/*
 * Holds one user's basic profile record as a Kotlin data class with generated equality and copy
 * methods.
 */
package com.zenvolix.shenai.entity

/**
 * Every property is a non-null var with no default, so each constructor call must supply all
 * fourteen values.
 */
data class UserBasic(
    var birthday: String,
    var bmi: Int,
    var createTime: String,
    var createUserUid: String,
    var height: Int,
    var id: Int,
    var m62: Int,
    var name: String,
    var sex: Int,
    var uid: String,
    var updateTime: String,
    var updateUserUid: String,
    var version: Int,
    var weight: Int
)

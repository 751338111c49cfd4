/*
 * Pairs a permission string with Int ids; only isPermission can change.
 */
package com.zenvolix.shenai.entity

data class PermissionStatus(
    val icon:Int,
    val nameRes:Int,
    val descRes:Int,
    val permission: String,
    var isPermission:Boolean
)

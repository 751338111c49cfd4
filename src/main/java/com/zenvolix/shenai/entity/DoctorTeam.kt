/*
 * Holds one doctor team member record as a data class.
 */
package com.zenvolix.shenai.entity

/**
 * Only duid among the text fields is non-null; every Int field, including leaderFlag, must be
 * supplied.
 */
data class DoctorTeam(
    val avatar: String?,
    val departmentName: String?,
    val doctorPid: Int,
    val duid: String,
    val institutionName: String?,
    val institutionPid: Int,
    val pid: Int,
    val sex: Int,
    val technicalTitle: String?,
    val userName: String?,
    val leaderFlag:Int
)

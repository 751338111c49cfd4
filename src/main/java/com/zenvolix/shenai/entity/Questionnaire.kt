/*
 * Holds one questionnaire record as a mutable data class; createUserUid, lastDate and remark are
 * the only fields that may be null.
 */
package com.zenvolix.shenai.entity

data class Questionnaire(
    var coverUrl: String,
    var createTime: String,
    var createUserUid: String?,
    var diseaseType: Int,
    var duid: String,
    var evaluationBasis: String,
    var explains: String,
    var explanationPid: Long,
    var language: String,
    var lastDate: String?,
    var pictureUrl: String,
    var pid: Long,
    var questionNum: Int,
    var releaseStatus: Int,
    var remark: String?,
    var title: String
)

/*
 * Immutable record of one past questionnaire evaluation: score, advice, display text, images,
 * owning user and creation time.
 */
package com.zenvolix.shenai.entity

data class EvaluationHistoryResult(
    val advice: String,
    val coverUrl: String,
    val createTime: Long,
    val evaluationBasis: String,
    val pictureUrl: String,
    val questionnaireName: String,
    val questionnairePid: Long,
    val score: Double,
    val subTitle: String,
    val title: String,
    val userUid: String
)

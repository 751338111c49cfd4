/*
 * Holds app-wide constants; only questionnaire ids above zero count as having results.
 */
package com.zenvolix.shenai.common

/**
 * 常量
 */
object Constants {

    object Questionnaire {
        /**
         * 有结果页的问卷（pid为正数）
         */
        fun isThisQuestionnaireHasResult(pid: Long): Boolean = pid > 0
    }
}

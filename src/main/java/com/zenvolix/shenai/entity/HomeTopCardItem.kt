/*
 * Models one entry of the home card's disease list: an Int status, a disease name and optional
 * Disease pairs, each defaulting to null.
 */
package com.zenvolix.shenai.entity

data class HomeTopCardItem(
        val status: Int,
        val diseaseName: String,
        val highStress: Disease? = null,
        val lowTemperature: Disease? = null,
        val iohBloodSuger: Disease? = null,
        val highTemperature: Disease? = null,
        val note: Disease? = null,
        val highBloodPressure: Disease? = null,
) {
    /**
     * 一项指标：异常时的名称与正常时的名称
     */
    data class Disease(val diseaseName: String?, val normalName: String?)
}

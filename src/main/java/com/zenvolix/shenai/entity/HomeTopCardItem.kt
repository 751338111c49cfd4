package com.zenvolix.shenai.entity

/**
 * Built by JsonKit from one element of the status JSON array.
 */
data class HomeTopCardItem(
        val status: Int,
        val diseaseName: String,
)

/*
 * Holds a tongue record whose report string is JSON, parsed into a TongueReport.
 */
package com.zenvolix.shenai.entity

import com.zenvolix.shenai.tools.JsonKit

data class InnerTongue(
    val createTime: String?,
    val report: String?,
    var imgUrl: String?,
    val imgUrl2: String
) {
    /**
     * Reparsed on each access; a null report or bad JSON yields null, not an exception.
     */
    val tongueReport: TongueReport?
        get() = try {
            JsonKit.getInstance().fromJson(
                report!!, TongueReport::class.java
            )
        } catch (t: Throwable) {
            null
        }
}

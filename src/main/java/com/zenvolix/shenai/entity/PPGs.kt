/*
 * Holds eight mutable Long readings, each amb-prefixed field matching a plain channel field.
 */
package com.zenvolix.shenai.entity

data class PPGs(
    var ambgreen1:Long,
    var ambgreen2:Long,
    var ambir:Long,
    var ambred:Long,
    var green1:Long,
    var green2:Long,
    var ir:Long,
    var red:Long
)

/*
 * Groups three nullable, reassignable lists of ACCs, Gyros and PPGs records; any list may be
 * absent.
 */
package com.zenvolix.shenai.entity

data class Sensor(
    var accs: List<ACCs>?,
    var gyros: List<Gyros>?,
    var ppgs: List<PPGs>?
)

/*
 * Pairs an Int channel with a String data payload in an immutable record.
 */
package com.zenvolix.shenai.entity

data class HWLight(val channel: Int, val data: String)

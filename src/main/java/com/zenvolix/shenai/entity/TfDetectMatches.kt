/*
 * Immutable pairing of a url with its list of DetectBoxe entries.
 */
package com.zenvolix.shenai.entity

data class TfDetectMatches(
    val detect_boxes: List<DetectBoxe>,
    val url: String
)

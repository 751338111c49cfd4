/*
 * Mutable family-member record: familyUserId is non-null, every other property may be null.
 */
package com.zenvolix.shenai.entity

data class Relative(var familyUserId: String, var nickName: String?, var relation: String?, var avatar: String?, var wearState: Int?, var riskList: List<String>?)

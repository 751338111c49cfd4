/*
 * Integer status plus an optional ScopeContent list that defaults to null.
 */
package com.zenvolix.shenai.entity

data class HealthKitAuthStatus(val status: Int, val scopeList: List<ScopeContent>? = null)

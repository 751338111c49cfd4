/*
 * Calls the HomeFragment loaders in a fixed order, starting with user info.
 */
package com.zenvolix.shenai.module.home

internal suspend fun HomeFragment.loadAllHomeData() {
    loadUserInfo()
    loadTopCard()
    loadHealthCard()
    loadDoctorTeamInfo()
    checkHuaweiAuth()
}

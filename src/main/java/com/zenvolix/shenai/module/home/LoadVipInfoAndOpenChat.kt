/*
 * Fetches the current user's VIP record and opens the doctor chat page when a named doctor is
 * bound. The request tries the network first and reads the cached response only if the network
 * fails, so a record loaded earlier can still open the chat.
 */
package com.zenvolix.shenai.module.home

import com.zenvolix.shenai.entity.VipInfoEntity
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.webview.WebViewActivity
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

/**
 * 加载vip信息
 */
internal suspend fun HomeFragment.loadVipInfoAndOpenChat() {
    val vipInfoEntity =
        getRequest(
            urlPath = "/user/info/get/vip/info/${UserMMKV.currentUserUid}",
            param = hashMapOf(
                "uid" to UserMMKV.currentUserUid,
                "pageNum" to 1,
                "pageSize" to 50,
            ),
            paramIsJson = false,
            forceShowLoading = false,
            cacheMode = CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(BaseRxHttp.wrapResultBodyDataParser<VipInfoEntity>(typeOf<VipInfoEntity>().javaType)).await()

    // Both checks must pass. A bound flag with a null or empty doctorName opens nothing. Null ids
    // and a null token are passed on as empty strings.
    if (vipInfoEntity.hasBindDoctor && !vipInfoEntity.doctorName.isNullOrEmpty()) {
        WebViewActivity.showDocChat(
            context = requireContext(),
            uid = UserMMKV.currentUserUid ?: "",
            doctorUid = vipInfoEntity.doctorUid ?: "",
            token = UserMMKV.user?.token ?: ""
        )
    }
}

/*
 * Fetches the current user's VIP record, with the same network-then-cache fallback, and shows one
 * of two dialogs. If a named doctor is already bound, it shows the unbind dialog. Otherwise it
 * shows a chooser of binding methods. Each dialog reports back through a callback, and the
 * callback reruns loadDoctorTeamInfo so the home screen shows the changed binding.
 */
package com.zenvolix.shenai.module.home

import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.dialog.BindDoctorDialogFragment
import com.zenvolix.shenai.dialog.ChooseBindingMgrTypeDialog
import com.zenvolix.shenai.entity.VipInfoEntity
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

/**
 * 显示绑定医生
 */
internal suspend fun HomeFragment.showBindDoctorDialog() {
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

    if (vipInfoEntity.hasBindDoctor && !vipInfoEntity.doctorName.isNullOrEmpty()) {
        // 弹出绑定--解绑的选择框
        BindDoctorDialogFragment().apply {
            userUid = UserMMKV.currentUserUid
            // The qualified this is required here. Inside apply, a plain this is the dialog, which
            // is itself a Fragment shown through a FragmentManager, so a bare lifecycleScope would
            // be the dialog's scope, not the home screen's.
            this.onUnbind = {
                this@showBindDoctorDialog.lifecycleScope.launchX {
                    loadDoctorTeamInfo()
                }
            }
        }.show(parentFragmentManager, null)
    } else {
        // 绑定方式选择
        ChooseBindingMgrTypeDialog().also {
            it.userUid = UserMMKV.currentUserUid
            // Inside also, this stays HomeFragment, so this lifecycleScope belongs to the home
            // screen. A launch is needed because the callback is not a suspend function.
            it.onBindSuccess = { 
                lifecycleScope.launchX {
                    loadDoctorTeamInfo()
                }
            }
        }.show(parentFragmentManager, null)
    }
}

/*
 * Keeps app-wide settings in the store from GlobalVar.obtain().appMMKV through the MMKVDelegate
 * delegates, so every property access reads or writes storage directly. The server version is kept
 * as JSON text and turned back into an AppVersion on every read. checkNewVersion refreshes that
 * value from the network, and getPreviewVersion compares it with the installed version code, so
 * the check should run first for a current answer.
 */
package com.zenvolix.shenai.mmkv

import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.entity.AppVersion
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.PackageKit
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.tryAwait
import rxhttp.wrapper.param.BaseRxHttp

/**
 * 应用配置，退出登录时保留
 */
@OptIn(ExperimentalStdlibApi::class)
object AppConfigMMKV {

    /**
     * Writing null through the string delegate removes the key, so clearing newVersion leaves
     * nothing stored.
     */
    private var newVersionJson by GlobalVar.obtain().appMMKV.string("key_new_version")

    /**
     * 服务端最新版本
     */
    var newVersion: AppVersion?
        get() = try {
            // Stored text that cannot be parsed yields null instead of throwing.
            newVersionJson?.let { JsonKit.getInstance().fromJson(it, AppVersion::class.java) }
        } catch (e: Exception) {
            null
        }
        set(value) {
            newVersionJson = if (value != null) JsonKit.parseToJson(value) else null
        }

    /**
     * 安装的版本高于服务端最新版本（审核中的版本）
     */
    var isPreviewVersion: Boolean by GlobalVar.obtain().appMMKV.boolean("key_preview_version")

    /**
     * 已清理过缓存的版本号
     */
    var adaptAppVersion: Long by GlobalVar.obtain().appMMKV.long("key_adapt_app_version")

    /**
     * 是否同意隐私协议
     */
    var agreePA: Boolean by GlobalVar.obtain().appMMKV.boolean("key_agree_pa")

    /**
     * 通知开关
     */
    var notificationToggle: Boolean by GlobalVar.obtain().appMMKV.boolean("key_notification_toggle", true)

    /**
     * 隐私协议对话框的选择，与 agreePA 是同一个值
     */
    fun setAgreeDialog(agree: Boolean) {
        agreePA = agree
    }

    /**
     * 获取服务端最新版本，请求失败时保留上次的结果
     */
    suspend fun checkNewVersion() {
        // tryAwait turns any failure into null, which skips the assignment below.
        getRequest("/version/getVersion", hashMapOf<String, Any?>())
            .toAwait(BaseRxHttp.wrapResultBodyDataParser<AppVersion>(typeOf<AppVersion>().javaType))
            .tryAwait()
            ?.let { newVersion = it }
    }

    /**
     * 按最新版本判断当前是否审核中的版本
     */
    suspend fun getPreviewVersion(): Boolean {
        val latest = newVersion?.versionCode
        // For example, installed 12 against latest 11 gives true, equal codes give false, and no
        // cached version gives false.
        isPreviewVersion = latest != null && PackageKit.versionCode(CommonApp.obtain()) > latest
        return isPreviewVersion
    }
}

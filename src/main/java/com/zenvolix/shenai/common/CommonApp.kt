package com.zenvolix.shenai.common

import android.app.Application
import com.altania.tdcommonmodel.application.BaseApplication
import com.tencent.mmkv.MMKV

/**
 * Application基类：保存实例，初始化存储，然后交给子类初始化
 */
abstract class CommonApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // 手表SDK通过 BaseApplication 取应用上下文（没有Application继承它）
        BaseApplication.setContext(this)
        // UserMMKV/DeviceConfigMMKV 初始化时就读取存储，所以存储最先初始化
        MMKV.initialize(this)
        doCommonInit()
    }

    abstract fun doCommonInit()

    /**
     * 退出登录
     */
    open fun onSignOut() {
    }

    companion object {
        private lateinit var instance: CommonApp

        fun obtain(): CommonApp = instance
    }
}

/*
 * Application base that records itself for obtain() and sets up MMKV before the subclass's
 * doCommonInit runs.
 */
package com.zenvolix.shenai.common

import com.altania.tdcommonmodel.application.BaseApplication
import com.tencent.mmkv.MMKV

/**
 * Application基类：保存实例，初始化存储，然后交给子类初始化
 */
abstract class CommonApp : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        instance = this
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

        /**
         * Throws if called before onCreate has set the instance.
         */
        fun obtain(): CommonApp = instance
    }
}

/*
 * Wraps the native NdkJniUtils calls behind one shared instance and makes sure native
 * authentication has run with the application context before each encrypt, decrypt or storage
 * lookup. The instance comes from an enum constant, so it is built once, when the enum class is
 * initialized.
 */
package com.altania.whitebox;

import android.content.Context;

import com.altania.tdcommonmodel.application.BaseApplication;

/**
 * jni层加解密方法的统一入口
 */
public class WhiteBoxManager {
    /**
     * JniUtils
     */
    public NdkJniUtils ndkJniUtils = new NdkJniUtils();

    /**
     * 应用上下文
     */
    public Context mContext;

    /**
     * Private so that instances come only from SingletonEnum; the context is read from
     * BaseApplication when the instance is built.
     */
    private WhiteBoxManager() {
        mContext = BaseApplication.getContext();
    }

    /**
     * 获取单例的对象
     *
     * @return WhiteBoxManager 单例的对象
     */
    public static WhiteBoxManager getInstance() {
        return SingletonEnum.SINGLETON.getInstance();
    }

    /**
     * 解密方法
     *
     * @param srcEnData 需要解密的文本
     * @return 返回解密后的文本
     */
    public byte[] decrypt(byte[] srcEnData) {
        // Authentication runs only when the native side reports that it has not passed yet, and
        // executeAuth returns nothing, so decrypt runs right after it either way.
        if (!ndkJniUtils.isAuthChecked()) {
            ndkJniUtils.executeAuth(mContext);
        }
        return ndkJniUtils.decrypt(srcEnData);
    }

    /**
     * 加密方法
     *
     * @param file 需要加密的文本
     * @return 返回加密后的文本
     */
    public byte[] encrypt(String file) {
        if (!ndkJniUtils.isAuthChecked()) {
            ndkJniUtils.executeAuth(mContext);
        }
        return ndkJniUtils.encrypt(file);
    }

    /**
     * 获取storage设置的信息
     *
     * @param attNode    attNode
     * @param entryIndex entryIndex
     * @return string
     */
    public String getStorageInfo(int attNode, int entryIndex) {
        if (!ndkJniUtils.isAuthChecked()) {
            ndkJniUtils.executeAuth(mContext);
        }
        return ndkJniUtils.getStorageInfo(attNode, entryIndex);
    }

    /**
     * 单例类
     */
    public enum SingletonEnum {
        /**
         * 单例
         */
        SINGLETON;
        private WhiteBoxManager instance = null;

        /**
         * The JVM runs this constructor once, during enum initialization, so concurrent first
         * calls to getInstance all see the same instance.
         */
        private SingletonEnum() {
            instance = new WhiteBoxManager();
        }

        public WhiteBoxManager getInstance() {
            return instance;
        }
    }
}

package com.altania.whitebox;

/**
 * JNI的加解密工具类
 */
public class NdkJniUtils {
    static {
        // The native library is loaded when the class is first initialized; if it cannot be found,
        // that first use fails with UnsatisfiedLinkError.
        System.loadLibrary("whiteBoxJniLib");
    }

    /**
     * 加密方法
     *
     * @param plain 需要加密的文本
     * @return 返回加密后的文本
     */
    public native byte[] encrypt(String plain);

    /**
     * 解密方法
     *
     * @param srcEnData 需要解密的文本
     * @return 返回解密后的文本
     */
    public native byte[] decrypt(byte[] srcEnData);

    /**
     * 是否鉴权通过
     *
     * @return boolean true 鉴权通过
     */
    public native boolean isAuthChecked();

    /**
     * 获取签名认证
     *
     * @param bl mContext
     */
    public native void executeAuth(Object bl);

    /**
     * 获取storage字段的相关信息
     *
     * @param attNode    attNode
     * @param entryIndex entryIndex
     * @return string string
     */
    public native String getStorageInfo(int attNode, int entryIndex);
}

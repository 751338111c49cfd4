package com.altania.iwear.listener;

/**
 * 健康数据接口的结果回调
 */
public interface ResultCallback {
    /**
     * @param resultCode 结果码，0表示成功
     * @param message    返回数据
     */
    void onResult(int resultCode, Object message);
}

/*
 * Callback interface the caller implements to learn that binding to the watch service has
 * finished.
 */
package com.altania.callback;

/**
 * 手表服务绑定完成回调
 */
public interface BindWearServiceCallback {
    void onBind();
}

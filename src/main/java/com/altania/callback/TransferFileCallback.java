/*
 * Reports a file transfer outcome; data is typed as Object, so callers must cast it.
 */
package com.altania.callback;

/**
 * 文件传输结果回调
 */
public interface TransferFileCallback {
    void onResponse(int errCode, Object data);
}

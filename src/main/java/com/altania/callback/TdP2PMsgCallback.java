/*
 * Single-method callback, so a lambda can take the send result code and message.
 */
package com.altania.callback;

/**
 * 点对点消息发送结果回调
 */
public interface TdP2PMsgCallback {
    void onResult(int resultCode, String msg);
}

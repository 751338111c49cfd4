/*
 * Both methods take a result code, and onReceive carries its payload as text.
 */
package com.altania.callback;

/**
 * 点对点消息/自定义命令监听：onResult为发送结果，onReceive为手表回复或推送
 */
public interface TdP2PListener {
    void onResult(int resultCode, String msg);

    void onReceive(int resultCode, String data);
}

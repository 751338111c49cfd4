/*
 * Implemented by callers; HiHealthDataStore forwards both IRealTimeDataCallback methods here
 * unchanged.
 */
package com.altania.iwearkit.data.store;

/**
 * 实时数据监听：onResult为开启/关闭结果，onChange为实时数据
 */
public interface HiRealTimeListener {
    void onResult(int state);

    void onChange(int resultCode, String data);
}

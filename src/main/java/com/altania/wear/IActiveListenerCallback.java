package com.altania.wear;

public interface IActiveListenerCallback {

    /**
     * Result callback that carries a code together with string data.
     */
    void onResult(int resultCode, String data);

    /**
     * 状态变更回调
     *
     * @param resultCode 状态码
     * @param msg 返回数据
     */
    void onChanged(int resultCode, String msg);
}

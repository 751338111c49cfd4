package com.altania.wear;

/**
 * 服务侧通用结果回调
 */
public interface IBaseCommonCallback {

    /**
     * @param resultCode 结果码
     * @param msg 返回数据
     */
    void onResponse(int resultCode, String msg);
}

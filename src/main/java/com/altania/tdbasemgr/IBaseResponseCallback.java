package com.altania.tdbasemgr;

/**
 * 功能描述: 管理类的通用结果回调
 **/
public interface IBaseResponseCallback {
    /**
     * 功能描述:返回结果
     *
     * @param errorCode 错误码, 0为成功
     * @param data 结果数据
     */
    void onResponse(int errorCode, Object data);
}

package com.altania.wear;

/**
 * 服务侧历史数据读取结果回调
 */
public interface IDataReadResultInterface {

    /**
     * @param data 返回数据
     * @param errorCode 结果码
     * @param resultType 数据类型
     */
    void onResult(String data, int errorCode, int resultType);
}

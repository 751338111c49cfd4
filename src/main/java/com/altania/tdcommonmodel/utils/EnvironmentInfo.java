/*
 * Exposes a system level value through one static method that delegates entirely to CommonUtil.
 */
package com.altania.tdcommonmodel.utils;

/**
 * 功能描述: 系统环境信息
 **/
public class EnvironmentInfo {
    private EnvironmentInfo() {
    }

    /**
     * 功能描述:EMUI API级别, 非EMUI系统为0
     *
     * @return EMUI API级别
     */
    public static int getEmuiVersionCodeEx() {
        return CommonUtil.getEmuiVersionCodeExImpl();
    }
}

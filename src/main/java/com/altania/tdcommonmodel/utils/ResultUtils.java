/*
 * Provides one static pass-through that returns its argument unchanged, including null.
 */
package com.altania.tdcommonmodel.utils;

/**
 * 功能描述: 数据类取值/赋值时的统一透传
 **/
public class ResultUtils {
    private ResultUtils() {
    }

    /**
     * 功能描述:原样返回传入的值
     *
     * @param value 值
     * @return 同一个值
     */
    public static Object commonFunc(Object value) {
        return value;
    }
}

package com.altania.wear;

/**
 * 实时运动数据回调（暂不支持，无回调方法）
 */
public interface IRealTimeSportCallback {
}

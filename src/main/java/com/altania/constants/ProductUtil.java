/*
 * Static, stateless checks that map a DeviceInfo to per-product behavior: watch detection by
 * device name, a series check by name prefix, and file-service choice by product type. The HUID
 * and heart-zone reset decisions both delegate to the watch-name test, so changing that test
 * changes both. Every check returns false for a null DeviceInfo.
 */
package com.altania.constants;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;

import java.util.Locale;

/**
 * 功能描述: 按产品(类型/名称)区分设备的处理
 * 产品类型34起为新一代设备(周期RRI等文件走44号服务); 名称含"WATCH"的为智能手表, 其余为手环
 **/
public class ProductUtil {
    // 新一代设备的最小产品类型
    private static final int NEW_GENERATION_PRODUCT_TYPE = 34;

    /**
     * Matched against the upper-cased device name, so any casing of the word counts.
     */
    private static final String WATCH_NAME = "WATCH";

    // WATCH 4 系列的设备名
    private static final String[] WATCH_4_NAMES = {"HUAWEI WATCH 4", "HUAWEI WATCH H7546"};

    /**
     * Private constructor keeps this a static-only utility.
     */
    private ProductUtil() {
    }

    /**
     * 功能描述:是否智能手表(设备名含WATCH)
     *
     * @param deviceInfo 设备信息
     * @return true 智能手表
     */
    public static boolean isSmartWatchProduct(DeviceInfo deviceInfo) {
        // Locale.ENGLISH makes upper-casing independent of the default locale, and a null name
        // yields false instead of throwing.
        return deviceInfo != null && deviceInfo.getDeviceName() != null
                && deviceInfo.getDeviceName().toUpperCase(Locale.ENGLISH).contains(WATCH_NAME);
    }

    /**
     * 功能描述:是否WATCH 4系列
     *
     * @param deviceInfo 设备信息
     * @return true WATCH 4系列
     */
    public static boolean isWatch4Product(DeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.getDeviceName() == null) {
            return false;
        }
        for (String name : WATCH_4_NAMES) {
            // The prefix match is case-sensitive, unlike the watch check, so a name must start
            // exactly with one of the listed strings.
            if (deviceInfo.getDeviceName().startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 功能描述:握手时是否需要下发HUID(5.26.5), 智能手表需要
     *
     * @param deviceInfo 设备信息
     * @return true 需要
     */
    public static boolean isNeedSendHuid(DeviceInfo deviceInfo) {
        return isSmartWatchProduct(deviceInfo);
    }

    /**
     * 功能描述:连接成功后是否需要把心率区间参数恢复为默认, 智能手表需要
     *
     * @param deviceInfo 设备信息
     * @return true 需要
     */
    public static boolean isNeedResetHeartZoneParam(DeviceInfo deviceInfo) {
        return isSmartWatchProduct(deviceInfo);
    }

    /**
     * 功能描述:文件获取是否使用44号服务(新一代设备)
     *
     * @param deviceInfo 设备信息
     * @return true 使用5.44.x
     */
    public static boolean checkRequestFileUsedSer44(DeviceInfo deviceInfo) {
        // The bound is inclusive: type 34 uses the newer service and type 33 does not.
        return deviceInfo != null && deviceInfo.getProductType() >= NEW_GENERATION_PRODUCT_TYPE;
    }

    /**
     * 功能描述:设备日志级别, 所有产品使用同一级别值
     *
     * @param level 日志级别
     * @param deviceInfo 设备信息
     * @return 下发给设备的日志级别
     */
    public static int getLevelValByProductType(int level, DeviceInfo deviceInfo) {
        // Returns level unchanged for every device; deviceInfo is not consulted.
        return level;
    }
}

/*
 * Answers which phone system the code runs on: one check is delegated to CommonUtil, and the other
 * probes the BuildEx class by reflection.
 */
package com.altania.tdcommonmodel.utils;

import java.lang.reflect.Method;

/**
 * 功能描述: 手机系统类型
 **/
public class SystemInfo {
    private SystemInfo() {
    }

    public static boolean isEmuiSystem() {
        return CommonUtil.isEmui();
    }

    /**
     * 功能描述:是否鸿蒙系统(com.huawei.system.BuildEx.getOsBrand()为harmony)
     *
     * @return true 鸿蒙系统
     */
    public static boolean isHarmonySystem() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildEx.getMethod("getOsBrand");
            // Any reflection failure, such as the class or method being absent, ends in false; the
            // brand must equal "harmony" exactly, case included.
            return "harmony".equals(getOsBrand.invoke(buildEx));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}

/*
 * Builds placeholder uninstall records from an app update record. A single shared instance is
 * reached through getInstance; the private constructor and the nested holder keep callers from
 * creating others.
 */
package com.altania.tdmarketmgr.util;

import com.altania.tdmarketmgr.datatype.TdMarketAppUninstallInfo;
import com.altania.tdmarketmgr.datatype.TdWifiUpdateAppInfo;

/**
 * AppMarketUtil
 *
 */
public class AppMarketUtil {
    private AppMarketUtil() {

    }

    /**
     * get AppMarketUtil  instance
     *
     * @return AppMarketUtil
     */
    public static AppMarketUtil getInstance() {
        return AppMarketUtilHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the one
     * instance at that point.
     */
    public abstract static class AppMarketUtilHolder {
        public static final AppMarketUtil INSTANCE = new AppMarketUtil();
    }

    /**
     * makeUnloadInfo
     *
     * @param info
     * @param packageName
     * @param status
     * @return TdMarketAppUninstallInfo
     */
    public TdMarketAppUninstallInfo makeUnloadInfo(TdWifiUpdateAppInfo info, String packageName, int status) {
        // Only the app name comes from info, and the package name and status come from the
        // arguments. Battery level, type, version and the zero counters are fixed values. A null
        // info returns an object whose fields all keep their defaults.
        TdMarketAppUninstallInfo null_info = new TdMarketAppUninstallInfo();

        if (info != null) {
            null_info.setAppName(info.getAppName());
            null_info.setBatteryLevel(20);
            null_info.setDownloadProgress(0);
            null_info.setErrorCode(0);
            null_info.setInstallStatus(status);
            null_info.setModifyTime(0L);
            null_info.setPackageName(packageName);
            null_info.setType(3);
            null_info.setVersion("1.0.1");
        }

        return null_info;
    }
}

/*
 * Stores a process-wide Context and an app-type string for static access, and starts TdLogUtil
 * logging. Android calls attachBaseContext before onCreate, so setContext first stores the base
 * context and picks sAppType from its package name. onCreate then swaps in the application
 * context.
 */
package com.altania.tdcommonmodel.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.altania.tdlogsmodel.TdLogUtil;

/**
 * 功能描述: BaseApplication.java : Application基类 包括一些静态方法提供给外部使用
 **/
public class BaseApplication extends Application {

    // 设置应用程序包名
    public static String sAppType = "com.altania.wear";
    private static final String TAG = "TdBaseApplication";
    private static final String BONE_PACKAGE_NAME = "com.altania.bone";
    private static final String WEARTOOL_PACKAGE_NAME = "com.altania.weartool";

    // 保存Context
    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the base context stored by attachBaseContext with the application context for
        // later static callers.
        mContext = getApplicationContext();
        TdLogUtil.init(this, getPackageName());
        Log.i(TAG, "BaseApplication onCreate");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so sAppType is already chosen when onCreate starts.
        setContext(base);
    }

    /**
     * 功能描述:获取当前安装包的包名
     *
     * @return String
     */
    public static String getAppPackage() {
        // Without a context it still returns sAppType's current value, initially
        // "com.altania.wear".
        if (mContext == null) {
            Log.e(TAG, "Context is null for getAppPackage = " + sAppType);
        }
        return sAppType;
    }

    /**
     * 功能描述:设置当前Application的Context
     *
     * @param mContext 上下文
     */
    public static void setContext(Context mContext) {
        // A null context changes nothing: the stored context and sAppType stay as they were.
        if (mContext != null) {
            BaseApplication.mContext = mContext;
            // Only the two known packages keep their own type; any other package name falls back
            // to "com.altania.wear".
            if (BONE_PACKAGE_NAME.equals(mContext.getPackageName())) {
                sAppType = BONE_PACKAGE_NAME;
            } else if (WEARTOOL_PACKAGE_NAME.equals(mContext.getPackageName())) {
                sAppType = WEARTOOL_PACKAGE_NAME;
            } else {
                sAppType = "com.altania.wear";
            }
            Log.w(TAG, "AppType = " + sAppType);
            // Logging starts here too, before onCreate initializes it again.
            TdLogUtil.init(mContext, mContext.getPackageName());
        }
    }
}

/*
 * Static helpers for an Android app, grouped by job: lenient number parsing, from decimal text,
 * hex text and raw bytes; system property reads and device or vendor checks through reflection;
 * running-service and installed-package checks; text masking, path and JSON cleanup; file and
 * directory helpers; and device ID lookup. The device ID path runs getPhoneUdid through
 * getEmuiDeviceUdid, getImei, getUdidBySn and getAndroidId, each one a fallback for the one
 * before. The only shared state is two cached build flags, filled on the first successful call to
 * isAltaNiaCak or isTdBorderTrade and reused after that. Most methods log a failure and return a
 * default value instead of throwing.
 */
package com.altania.tdcommonmodel.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.json.JsonSanitizer;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.CommonConstants;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdencryptmodel.codec.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract with only static members, so it is used through the class name and never as an
 * instance.
 */
public abstract class CommonUtil {
    private static final String TAG = "CommonUtil";

    // 文件路径中允许出现的字符
    private static final String FULL_FILE_PATH_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890-=[];\\',./ ~!@#$%^&*()_+\"{}|:<>?";

    /**
     * Boxed -1 that getParamVal returns when a long parse fails, so callers can compare against
     * this one constant.
     */
    public static final Long DEF_LONG_VAL = -1L;

    /**
     * Cached result of isAltaNiaCak. It stays null until a call succeeds, and a null value makes
     * the next call read the build config again.
     */
    public static volatile Boolean sIsAltaNiaVer;

    /**
     * Cached result of isTdBorderTrade, using the same null-means-unread rule as sIsAltaNiaVer.
     */
    public static volatile Boolean sIsTdBorderTrade;

    /**
     * String to integer
     * @param strInfo String
     * @param def def
     * @return int
     */
    public static int getInteger(String strInfo, int def) {
        // Null and empty input both return def without logging.
        if (TextUtils.isEmpty(strInfo)) {
            return def;
        }
        // Trimming first lets padded input such as " 42 " parse as 42.
        strInfo = strInfo.trim();
        int ret = def;
        try {
            // An integer parse is tried first, so plain integer text never goes through float
            // rounding.
            ret = Integer.parseInt(strInfo);
        } catch (NumberFormatException e) {
            TdLogUtil.e(TAG, new Object[] {"getInteger()->Integer.valueOf(", strInfo,
                    ") Exception=", e.getMessage()});
            try {
                // Fallback for decimal text: "12.7" fails parseInt, then parses as the float 12.7,
                // and the cast truncates it toward zero to 12. If both parses fail, ret is still
                // def.
                ret = (int) Float.parseFloat(strInfo);
            } catch (NumberFormatException e2) {
                TdLogUtil.e(TAG, new Object[] {"getInteger()->Float.valueOf(", strInfo,
                        ") Exception=", e2.getMessage()});
            }
        }
        return ret;
    }

    /**
     * string byRadix to Long
     * @param string String
     * @return long long value
     */
    public static long parseLongByRadix(String string) {
        long value;
        try {
            // Always reads base 16, for example "ff" gives 255. A "0x" prefix or a null string
            // ends in the catch block and gives -1.
            value = Long.parseLong(string, 16);
        } catch (NumberFormatException e) {
            TdLogUtil.e(TAG, new Object[] {"parseLongByRadix exception", string});
            value = -1;
        }
        return value;
    }

    /**
     * isMidWareAuthority
     * @return boolean
     */
    public static boolean isMidWareAuthority() {
        // Kept as a second entry point. The result is whatever isMiddleWearSupportHealth decides.
        return isMiddleWearSupportHealth();
    }

    public static boolean isMiddleWearSupportHealth() {
        PackageManager pm = BaseApplication.getContext().getPackageManager();
        try {
            // The check passes only when this fixed companion package is installed and reports a
            // versionName that is neither null nor "1.0". A missing package returns false through
            // the NameNotFoundException branch.
            PackageInfo packageInfo = pm.getPackageInfo("com.huawei.synergy",
                    PackageManager.GET_META_DATA);
            String mCurVersionName = packageInfo.versionName;
            if (mCurVersionName == null || "1.0".equals(mCurVersionName)) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            TdLogUtil.e(TAG, new Object[] {"com.huawei.synergy not exist"});
            return false;
        }
    }

    /**
     * string byRadix to Int
     * @param string string
     * @param type type
     * @return int int result
     */
    public static int parseIntByRadixWithSymbol(String string, int type) {
        // -1 is also the result for any type other than 1, 2 or 4, because the default branch
        // leaves it unchanged.
        int result = -1;
        try {
            switch (type) {
                case 1:
                    // The hex value is parsed as a positive int and then narrowed, which gives it
                    // a sign: "FF" becomes 255, and byteValue makes it -1.
                    result = (int) Integer.valueOf(string, 16).byteValue();
                    break;
                case 2:
                    // Narrowing to 16 bits gives a sign in the same way: "8000" becomes 32768, and
                    // shortValue makes it -32768.
                    result = (int) Integer.valueOf(string, 16).shortValue();
                    break;
                case 4:
                    // parseInt accepts only values up to 7FFFFFFF, so "FFFFFFFF" throws here and
                    // goes to the byte-based fallback below.
                    result = Integer.parseInt(string, 16);
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // The fallback decodes the hex text to bytes and reads them big-endian as a signed
            // short or int. The result depends only on the byte count, so type is ignored here.
            result = parseIntWithSymbolByByte(HEXUtils.hexToBytes(string));
        }
        return result;
    }

    /**
     * parseIntWithSymbolByByte 默认使用大端模式
     * @param b byte[]
     * @return int int value
     */
    public static int parseIntWithSymbolByByte(byte[] b) {
        // Big-endian by default, which makes {0xFF, 0xFE} read as -2.
        return parseIntWithSymbolByByte(b, false);
    }

    /**
     * parseIntWithSymbolByByte
     * @param b byte[]
     * @param islowFront islowFirst
     * @return int
     */
    public static int parseIntWithSymbolByByte(byte[] b, boolean islowFront) {
        int value = -1;
        // b must not be null, because b.length is read before the try block.
        int length = b.length;
        try {
            // With little-endian order the same bytes {0xFF, 0xFE} read as 0xFEFF, which as a
            // short is -257.
            ByteBuffer byteBuffer = islowFront ? ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN)
                    : ByteBuffer.wrap(b)
                            .order(ByteOrder.BIG_ENDIAN);
            // Only 2-byte and 4-byte arrays are decoded. Any other length leaves value at -1.
            if (length == 2) {
                // getShort sign-extends into the int, so 16-bit values keep their sign.
                value = byteBuffer.getShort();
            } else if (length == 4) {
                value = byteBuffer.getInt();
            }
        } catch (Exception e) {
            TdLogUtil.w(TAG, new Object[] {"parseIntWithSymbolByByte ", e.getMessage()});
        }
        return value;
    }

    /**
     * string byRadix to Int
     * @param string string
     * @return int
     */
    public static int parseIntByRadix(String string) {
        // Hex is the default radix, so parseIntByRadix("1A") returns 26.
        return parseIntByRadix(string, 16);
    }

    public static int parseIntByRadix(String string, int radix) {
        int value;
        try {
            value = Integer.parseInt(string, radix);
        } catch (NumberFormatException e) {
            TdLogUtil.e(TAG, new Object[] {"parseIntByRadix exception, input is : ", string});
            // -1 is the failure value, but the valid input "-1" gives the same result, so callers
            // cannot tell the two apart by value.
            value = -1;
        }
        return value;
    }

    /**
     * @param context context context
     * @param str String string
     * @return int
     */
    public static int stringToInt(Context context, String str) {
        // Default of 0 for empty or unparseable text.
        return stringToInt(context, str, 0);
    }

    /**
     * @param context context context
     * @param str String string
     * @param def defaultValue
     * @return int
     */
    public static int stringToInt(Context context, String str, int def) {
        int result = def;
        if (TextUtils.isEmpty(str)) {
            TdLogUtil.e(TAG, new Object[] {"stringToInt str is empty"});
            return result;
        }
        try {
            // Digits after the first dot are dropped instead of rounded: "12.9" gives 12.
            int index = str.indexOf(".");
            // The check is index > 0 rather than >= 0, so ".5" keeps its dot, fails parseInt and
            // returns def.
            String intStr = index > 0 ? str.substring(0, index) : str;
            result = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            TdLogUtil.e(TAG, new Object[] {"Exception e = ", e.getMessage()});
        }
        return result;
    }

    /**
     * @param context Context context
     * @param str String string
     * @return long
     */
    public static long stringToLong(Context context, String str) {
        // Empty and unparseable input both give 0, and decimal text such as "3.5" also gives 0.
        long result = 0L;
        if (TextUtils.isEmpty(str)) {
            TdLogUtil.d(TAG, "stringToLong str is empty");
            return result;
        }
        try {
            result = Long.parseLong(str);
        } catch (NumberFormatException e) {
            TdLogUtil.e(TAG, new Object[] {"Exception e = ", e.getMessage()});
        }
        return result;
    }

    /**
     * @param str value
     * @param defaultValue default value
     * @param radix area
     * @return int int
     */
    public static int getInt(String str, int defaultValue, int radix) {
        int value = defaultValue;
        // Only null returns early. An empty string reaches parseInt, throws, and still ends with
        // defaultValue.
        if (str == null) {
            return value;
        }

        try {
            value = Integer.parseInt(str, radix);
        } catch (NumberFormatException e) {
            TdLogUtil.e(TAG, new Object[] {"parseInt errorcode fail"});
        }
        return value;
    }

    /**
     * @return boolean
     */
    public static boolean isEmui() {
        // Both checks run so the log line shows them, but only checkIsEmui decides the result.
        boolean isEmui = CommonUtil.checkIsEmui();
        boolean isEmuiBuildEx = CommonUtil.isSupportEmuiBuildEx("com.huawei.android.os.BuildEx");
        TdLogUtil.d(TAG, "checkEmuiSystem, isEmuiBuildEx=" + isEmuiBuildEx + ", isEmui=" + isEmui);
        return isEmui;
    }

    public static boolean checkIsEmui() {
        // The vendor build-extension class must be loadable before the property is worth reading.
        if (!isSupportEmuiBuildEx("com.huawei.android.os.BuildEx")) {
            return false;
        }
        String emuiSysVersion = CommonUtil.getSystemProp("ro.build.version.emui", "");
        if (TextUtils.isEmpty(emuiSysVersion)) {
            return false;
        }
        // The property must be present and must also contain this fixed marker. A non-empty value
        // without it still gives false.
        return emuiSysVersion.contains("EmotionUI");
    }

    public static boolean isSupportEmuiBuildEx(String buildExClassName) {
        try {
            Class.forName(buildExClassName);
            return true;
        } catch (ClassNotFoundException e) {
            TdLogUtil.e(TAG, new Object[] {"isSupportEmuiBuildEx ClassNotFoundException"});
            return false;
        }
    }

    /**
     * getSystemProp
     * @param key key
     * @param defaultValue default value
     * @return String string
     */
    public static String getSystemProp(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = defaultValue;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. If
            // reflection fails for any of the four caught reasons, defaultValue is returned.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getDeclaredMethod("get",
                    String.class,
                    String.class);
            // The target method is static, so null is passed as the receiver. The platform returns
            // defaultValue itself when the key is not set.
            Object object = get.invoke(null, key, defaultValue);
            // The instanceof check also covers a null return, which keeps value at the default.
            if (object instanceof String) {
                value = (String) object;
            }
        } catch (ClassNotFoundException e) {
            TdLogUtil.e(TAG, new Object[] {"getSystemProperties ClassNotFoundException"});
        } catch (NoSuchMethodException e) {
            TdLogUtil.e(TAG, new Object[] {"getSystemProperties NoSuchMethodException"});
        } catch (IllegalAccessException e) {
            TdLogUtil.e(TAG, new Object[] {"getSystemProperties IllegalAccessException"});
        } catch (InvocationTargetException e) {
            TdLogUtil.e(TAG, new Object[] {"getSystemProperties InvocationTargetException"});
        }
        TdLogUtil.i(TAG, "emui get system properties value = " + value);
        return value;
    }

    /**
     *
     * @return boolean 双系统返回true
     */
    public static boolean isTdDualSystem() {
        // Only a property value of exactly 1 counts as dual system. If the property is missing,
        // unreadable or set to any other number, the result is false.
        int value = getSystemPropIntValue("ro.config.workerspace", 0);
        TdLogUtil.i(TAG, "isTdDualSystem value :" + value);
        return value == 1;
    }

    /**
     * @param key key
     * @param def default value
     * @return int obtain int value
     */
    public static int getSystemPropIntValue(String key, int def) {
        if (TextUtils.isEmpty(key)) {
            return def;
        }
        int value = def;
        try {
            Class<?> systemProperties = Class
                    .forName("android.os.SystemProperties");
            Method get = systemProperties
                    .getDeclaredMethod("getInt",
                            String.class, int.class);
            Object object = get.invoke(null, key, def);
            if (object instanceof Integer) {
                value = (Integer) object;
            }
        } catch (ClassNotFoundException e) {
            TdLogUtil.e(TAG, new Object[] {"getSystemProperties ClassNotFoundException"});
        } catch (NoSuchMethodException e) {
            TdLogUtil.e(TAG, new Object[] {"getSystemProperties NoSuchMethodException"});
        } catch (IllegalAccessException e) {
            TdLogUtil.e(TAG, new Object[] {"getSystemProperties IllegalAccessException"});
        } catch (InvocationTargetException e) {
            TdLogUtil.e(TAG, new Object[] {"getSystemProperties InvocationTargetException"});
        }
        TdLogUtil.i(TAG, "getSystemPropIntValue value = " + value);
        return value;
    }

    /**
     * @return String String
     */
    public static String getDefaultSmsApplication() {
        // The secure setting is read first, and the platform Telephony lookup is used only when
        // that setting is null or empty.
        String defaultSmsPackageName = Settings.Secure.getString(
                BaseApplication.getContext().getContentResolver(),
                "sms_default_application");
        if (!TextUtils.isEmpty(defaultSmsPackageName)) {
            return defaultSmsPackageName;
        }
        return Telephony.Sms.getDefaultSmsPackage(BaseApplication.getContext());
    }

    /**
     * obtain Notification Listener Running
     * @param context Context
     * @return boolean return
     */
    public static boolean isNotificationListenerRunning(Context context) {
        // A null context is checked first so that getSystemService is never called on it.
        if (context == null) {
            TdLogUtil.e(TAG, new Object[] {"isNotificationListenerRunning null"});
            return false;
        }
        ActivityManager manager
                = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services
                = manager.getRunningServices(30);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo serviceInfo : services) {
                TdLogUtil.d(TAG, "serivce is :" + serviceInfo.service.getClassName());
                // The match is on the exact fully qualified class name of the service.
                if ("com.altania.tdservicesmgr.NotificationPushListener"
                        .equals(serviceInfo.service.getClassName())) {
                    TdLogUtil.i(TAG, "serivce is running!!!");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * fuzzy Data
     * @param name fuzzy by name
     * @return String string name
     */
    public static String fuzzyData(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }

        int length = name.length();
        // Inputs of one or two characters are fully replaced by a fixed "**", so their length is
        // not shown.
        if (length <= 2) {
            return "**";
        } else if (length <= 8) {
            // For 3 to 8 characters the first character is kept and length/3 - 1 characters at the
            // end are kept. For length 6 that is 1 at the end, so "abcdef" becomes "a****f". For
            // length 3 to 5 it is 0, so "abcde" becomes "a****".
            return fuzzy(name, 1, length / 3 - 1);
        } else {
            // Longer inputs keep 3 leading and 4 trailing characters, so a 10-character string
            // shows 3 stars in the middle.
            return fuzzy(name, 3, 4);
        }
    }

    public static String fuzzy(String string, int pre, int post) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        int length = string.length();
        // Bad bounds, or kept parts that cover the whole string, return a fixed "***" instead of
        // the original text, so nothing is revealed.
        if (pre < 0 || post < 0 || length <= pre + post) {
            return "***";
        }
        StringBuilder sb = new StringBuilder(string);
        StringBuilder stars = new StringBuilder(16);
        // The star count equals the length of the masked span, so the result has the same length
        // as the input.
        for (int i = 0; i < length - pre - post; i++) {
            stars.append("*");
        }
        // replace works on the range [pre, length - post), so exactly the middle characters are
        // swapped for stars.
        sb.replace(pre, length - post, stars.toString());
        return sb.toString();
    }

    public static boolean isEmui100() {
        // These helpers compare the level from EnvironmentInfo.getEmuiVersionCodeEx against fixed
        // thresholds. Most use >=, but isJustEmui101 tests equality.
        return EnvironmentInfo.getEmuiVersionCodeEx() >= 21;
    }

    public static boolean isJustEmui101() {
        return EnvironmentInfo.getEmuiVersionCodeEx() == 23; //emui101
    }

    /**
     * @return boolean
     */
    public static boolean isEmui50() {
        return EnvironmentInfo.getEmuiVersionCodeEx() >= 11;
    }

    public static boolean isUpEmui40() {
        return EnvironmentInfo.getEmuiVersionCodeEx() >= 9;
    }

    /**
     * @return boolean
     */
    public static boolean isP40() {
        String manufacturer = Build.MANUFACTURER;
        // The model string is upper-cased with the English locale, so the contains checks below do
        // not depend on the device locale.
        String devVersionName = Build.MODEL.toUpperCase(Locale.ENGLISH);
        // A device passes only when the manufacturer equals the fixed name, ignoring case, and the
        // model contains one of the four fixed codes.
        boolean isDev = devVersionName.contains("FRO") || devVersionName.contains("NEY")
                || devVersionName.contains("ANA") || devVersionName.contains("ELS");
        return "huawei".equalsIgnoreCase(manufacturer) && isDev;
    }

    /**
     * @param intent intent
     * @param context context
     */
    public static void startWearService(Intent intent, Context context) {
        if (context == null || intent == null) {
            TdLogUtil.w(TAG, new Object[]{"startPhoneService null"});
            return;
        }

        // The service is started only when isWearServiceRunning does not see it, so an existing
        // instance does not get this intent through startService.
        boolean isRunning = isWearServiceRunning(context);
        if (!isRunning) {
            context.startService(intent);
            TdLogUtil.i(TAG, "startService to handleIntent - WearService");
        } else {
            TdLogUtil.i(TAG, "PhoneService was running..........don't need start");
        }
    }

    /**
     * @param context context
     * @return boolean
     */
    public static boolean isWearServiceRunning(Context context) {
        return isServiceRunning("com.altania.tdservicesmgr.WearService", context);
    }

    /**
     * @param serviceName serviceName
     * @param context context
     * @return boolean
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        if (context == null || serviceName == null) {
            TdLogUtil.w(TAG, new Object[]{"isServiceRunning null"});
            return false;
        }

        // activityManager is used without a null check here, unlike isNotificationListenerRunning.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list
                = activityManager.getRunningServices(30);
        if (list != null && list.size() > 0) {
            for (ActivityManager.RunningServiceInfo info : list) {
                if (info.service.getClassName().equals(serviceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * filter file Path
     *
     * @param str str
     * @return String string
     */
    public static String filterFilePath(String str) {
        // Characters outside the allowed list are removed first. If nothing is left, the result is
        // null, the same as for null or empty input.
        String filterString = filterFullFilePath(str);
        if (TextUtils.isEmpty(filterString)) {
            return null;
        }
        File file = new File(filterString);
        String canonicalSAVE_PATH = null;
        try {
            // Canonicalization resolves "." and ".." segments and symbolic links, so "/a/b/../c"
            // becomes "/a/c". An IOException gives null.
            canonicalSAVE_PATH = file.getCanonicalPath();
        } catch (IOException e) {
            TdLogUtil.w(TAG, new Object[]{"filterFilePath IOException :", e.getMessage()});
        }
        return canonicalSAVE_PATH;
    }

    /**
     * 该方法会把字符串里面的非法字符去掉
     * @param str str
     * @return String
     */
    public static String filterFullFilePath(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        StringBuffer tempChar = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            // Each input character is kept only if it appears in FULL_FILE_PATH_CHARS. Non-ASCII
            // characters, tabs and line breaks are dropped, so "日志/a.txt" becomes "/a.txt".
            for (int j = 0; j < FULL_FILE_PATH_CHARS.length(); j++) {
                if (str.charAt(i) == FULL_FILE_PATH_CHARS.charAt(j)) {
                    tempChar.append(FULL_FILE_PATH_CHARS.charAt(j));
                    break;
                }
            }
        }
        // Can return an empty string when no character is allowed. filterFilePath turns that case
        // into null.
        return tempChar.toString();
    }

    /**
     * sanitizeJsonString
     * @param json json
     * @return String string
     */
    public static String sanitizeJsonString(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        // JsonSanitizer rewrites JSON-like input into well-formed JSON, and the StringBuffer below
        // only copies the text.
        String sanitizeStr = JsonSanitizer.sanitize(json);
        StringBuffer recastStr = new StringBuffer(sanitizeStr);
        return recastStr.toString();
    }

    /**
     * 判断字符串是否是Mac地址
     *
     * @param str 需要判断的字符串
     * @return 是Mac地址返回true
     */
    public static boolean stringIsMac(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        // Only six colon-separated pairs of hex digits match, in either case: "AA:bb:01:23:45:67"
        // passes, while dash-separated or 12-digit forms fail.
        if (str.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")) {
            return true;
        }
        return false;
    }

    /**
     * Description: 通过反射获取当前应用BuildConfig中的属性 <br>
     *
     * @param context context
     * @param fieldName fieldName
     * @return Object Object
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {
        try {
            // The class name is built from the context's package name. A null context is not
            // caught here, because only three reflection exceptions are handled.
            Class<?> localClass = Class.forName(context.getPackageName() + ".BuildConfig");
            Field field = localClass.getField(fieldName);
            Object localObject = null;
            // Passing null as the instance reads a static field, which is how generated
            // BuildConfig constants are stored.
            localObject = field.get(localObject);
            return localObject;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 判断是否是产品版本 <br>
     * @param context packageName
     * @return true :产品版本 false：工程版本 注意：入参字符如果是"",默认返回true
     */
    public static boolean isAltaNiaCak(String context) {
        // The cached value is returned on every call after the first success, so the argument
        // matters only on that first call.
        if (sIsAltaNiaVer != null) {
            return sIsAltaNiaVer;
        }

        try {
            // When the running app has this fixed package name, its own BuildConfig is read
            // through the app context and the argument is ignored. In every other case the package
            // named by the argument is used.
            if (BaseApplication.getContext().getPackageName().
                    equalsIgnoreCase("lte.trunk.wearauto")) {
                Object object = CommonUtil.getBuildConfigValue(BaseApplication.getContext(), "IS_ALTANIA_CAK_VERIFY");
                // A missing class or field gives null, which counts as true here. A field that is
                // not a Boolean throws ClassCastException and reaches the catch block.
                sIsAltaNiaVer =
                        (object == null || ((Boolean)object).booleanValue());
            }else {
                Object object = CommonUtil.getBuildConfigValue(context, "IS_ALTANIA_CAK_VERIFY");
                sIsAltaNiaVer =
                        (object == null || ((Boolean)object).booleanValue());
            }
            return sIsAltaNiaVer;
        }catch (Exception e){
            // This path caches nothing, so the next call reads the build config again.
            TdLogUtil.e(TAG, new Object[] {"isAltaNiaCak Exception:" + e.getMessage()});
            // 异常时默认按产品版本处理
            return true;
        }

    }

    /**
     *
     * 判断是否是口岸版本 <br>
     * @param context packageName
     * @return true :口岸版本 false：其它版本 注意：入参字符如果是"",默认返回false
     */
    public static boolean isTdBorderTrade(String context) {
        if (sIsTdBorderTrade != null) {
            return sIsTdBorderTrade;
        }

        try {
            Object object = CommonUtil.getBuildConfigValue(context, "IS_ALTANIA_BORDER_TRADE");
            // Here a missing field means false, the opposite default of isAltaNiaCak; on an
            // exception nothing is cached and false is returned.
            sIsTdBorderTrade = (object != null && ((Boolean)object).booleanValue());
            TdLogUtil.i(TAG,"isTdBorderTrade " + sIsTdBorderTrade);
            return sIsTdBorderTrade;
        }catch (Exception e){
            TdLogUtil.e(TAG, new Object[] {"isTdBorderTrade Exception:" + e.getMessage()});
            return false;
        }

    }


    /**
     * Description: 设备连接及搜索界面弹出dialog的activity类名<br>
     *
     * @param context context
     * @return String String
     */
    public static String getBtSearchDialog(String context) {
        // The cast returns null when the field is missing. A non-String field throws
        // ClassCastException to the caller.
        return (String) getBuildConfigValue(context, "DIALOG_ACTIVITY");
    }


    /**
     *
     * 判断是否是sdkDemo版本 <br>
     * @param context packageName
     * @return true :sdkDemo版本 false：其它版本
     */
    public static boolean isSdkDemo(String context) {
        // Not cached: the build config is read by reflection on every call. A missing field, or
        // one that is not a Boolean, gives false.
        try {
            Object object = CommonUtil.getBuildConfigValue(context, "SDK_DEMO");
            return object != null && ((Boolean)object).booleanValue();
        }catch (Exception e){
            TdLogUtil.e(TAG, new Object[] {"isSdkDemo Exception:" + e.getMessage()});
            return false;
        }

    }

    /**
     * @param context context
     * @param fieldName fieldName
     * @return Object Object
     */
    public static Object getBuildConfigValue(String context, String fieldName) {
        try {
            // An empty argument builds the name ".BuildConfig", which does not load, so the result
            // is null. Every exception, including one from a null argument, is logged and gives
            // null.
            Class<?> localClass = Class.forName(context + ".BuildConfig");
            Field field = localClass.getField(fieldName);
            Object localObject = null;

            localObject = field.get(localObject);
            return localObject;
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[] {"getBuildConfigValue Exception:" + e.getMessage()});
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取外部存储文件目录 <br>
     *
     * @param ctx context
     * @return File
     */
    public static File getExternalFilesDirectory(Context ctx) {
        Context innerContext = ctx;
        File directory = null;
        // The application context is the fallback when no context is passed in. null is returned
        // only if both are missing.
        if (innerContext == null) {
            innerContext = BaseApplication.getContext();
        }
        if (innerContext == null) {
            Log.w(TAG, "getExternalStorageDirectory:innerContext is null");
            return null;
        }

        /**
         * 1.外部存储已挂载或不可移除时，使用外部存储目录
         */
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || (
                !Environment.isExternalStorageRemovable())) {
            // getExternalFilesDir can still return null, for example when storage is unavailable,
            // and the step below covers that case.
            directory = innerContext.getExternalFilesDir(null);
        }

        /**
         * 2.获取不到外部存储目录时，使用内部存储的files目录
         */
        if (directory == null) {
            Log.w(TAG, "getExternalFilesDirectory:innerContext.getFilesDir");
            directory = innerContext.getFilesDir();
        }
        return directory;
    }


    /**
     * delete files
     * @param directory directory
     * @return boolean
     */
    public static boolean deleteFiles(File directory) {
        if (directory == null) {
            TdLogUtil.w(TAG, new Object[] {"deleteFiles null"});
            return false;
        }
        // Children are deleted depth-first before the directory itself, because a directory that
        // still has contents cannot be deleted.
        if (directory.isDirectory()) {
            String[] children = directory.list();
            if (children != null && children.length > 0) {
                for (String aChildren : children) {
                    boolean success = deleteFiles(new File(directory, aChildren));
                    // Stops at the first child that fails. Earlier siblings stay deleted and later
                    // ones are left, so a false result can mean partly cleared contents.
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        boolean isSuc;
        try {
            isSuc = directory.delete();
        } catch (SecurityException e) {
            TdLogUtil.e(TAG, new Object[] {"SecurityException=" + e.getMessage()});
            return false;
        }catch (Exception e) {
            TdLogUtil.e(TAG, new Object[] {"deleteFiles Exception"});
            return false;
        }
        if (!isSuc) {
            return false;
        }

        return true;
    }

    /**
     * 检测穿戴设备APP是否已安装
     * @param mContext context
     * @return true or false
     */
    public static boolean checkWearAppIsInstall(Context mContext) {
        if (mContext == null) {
            TdLogUtil.w(TAG, new Object[] {"checkWearAppIsInstall null"});
            return false;
        }
        boolean isInstall = false;
        PackageInfo packageInfo = null;
        try {
            // Any installed version of the fixed package counts. Flag 0 asks only for basic
            // package info.
            packageInfo = mContext.getPackageManager().getPackageInfo("com.altania.wear", 0);
        } catch (PackageManager.NameNotFoundException e) {
            //默认为false
        }
        if (packageInfo != null) {
            isInstall = true;
        }
        TdLogUtil.d(TAG,"checkWearAppIsInstall isInstall " , isInstall);
        return isInstall;
    }

    /**
     * @param context Context
     * @return int VersionCode
     */
    public static int getAppVersion(Context context) {
        // Three results to tell apart: 0 for a null context, 1 when the app's own package cannot
        // be found, and otherwise the real versionCode.
        int versionCode = 1;
        if (context == null) {
            TdLogUtil.w(TAG, new Object[] {"getAppVersion null"});
            return 0;
        }
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TdLogUtil.e(TAG, new Object[] {"getAppVersion() Exception=", e.getMessage()});
        }
        TdLogUtil.d(TAG, "getAppVersion() return=", versionCode);
        return versionCode;
    }

    /**
     * isForbidden
     * @return int
     */
    public static int isForbidden() {
        ContentResolver resolver = BaseApplication.getContext().getContentResolver();
        // The provider is queried for the "value" column of the row whose name column is
        // "is_Forbidden".
        Uri uri = Uri.parse(CommonConstants.NOTIFICATION_FLAGS_URI);
        String[] projection = new String[] {"value"};
        String selection = "name=?";
        String[] selectionArgs = new String[] {"is_Forbidden"};

        Cursor mCursor = null;
        try {
            // A query that throws is logged and leaves mCursor null, so the code below returns -1
            // for it.
            mCursor = resolver.query(uri, projection, selection, selectionArgs, null);
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[] {"isForbidden exception"});
        }
        if (mCursor != null) {
            // Only the first matching row is read. An empty result also gives -1, so -1 means "no
            // setting" whether the query failed or found nothing.
            if (mCursor.moveToFirst()) {
                // getColumnIndex is used because the projection holds only "value", so that column
                // is present whenever a row exists.
                int value = mCursor.getInt(mCursor.getColumnIndex("value"));
                mCursor.close();
                TdLogUtil.i(TAG, "isForbidden:", value);
                return value;
            } else {
                mCursor.close();
                return -1;
            }
        }
        TdLogUtil.i(TAG, "isForbidden:", -1);
        return -1;
    }

    public static byte[] getIntByte(byte[] data) {
        // The hex form of data is fixed to 8 hex digits before converting back, which always gives
        // 4 bytes' worth of text. Shorter input is padded with zeros on the right and longer input
        // is cut.
        return HEXUtils.hexToBytes(CommonUtil.patchHexString(HEXUtils.byteToHex(data), 8));
    }

    public static String patchHexString(String str, int length) {
        String fillStr = "";
        // Zeros are added on the right: ("ab", 8) gives "ab000000". When str is already at least
        // length long, no zeros are added and substring cuts it to length.
        for (int i = 0; i < length - str.length(); i++) {
            fillStr = "0" + fillStr;
        }
        str = str + fillStr;
        return str.substring(0, length);
    }

    public static int bytesToInt(byte[] src) {
        int value;
        // Reads the first four bytes as a little-endian int: {0x01, 0x02, 0x00, 0x00} gives
        // 0x0201, which is 513. Masking each shifted byte stops sign extension from setting higher
        // bits. src needs at least four elements.
        value = (src[0] & 0xFF)
                | ((src[1] << 8) & 0xFF00)
                | ((src[2] << 16) & 0xFF0000)
                | ((src[3] << 24) & 0xFF000000);
        return value;
    }

    public static int getEmuiVersionCodeExImpl() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // Uses the one-argument get, which returns an empty string for a property that is not
            // set. getInteger then turns that into 0.
            Method get = c.getDeclaredMethod("get", String.class);
            String emui = (String) get.invoke(c, "ro.build.hw_emui_api_level");
            TdLogUtil.d(TAG, "emui:" + emui);
            if (emui != null) {
                // A non-numeric property also ends as 0 through getInteger's default. 0 is the
                // "unknown" level for the whole method.
                return CommonUtil.getInteger(emui,0);
            }
        } catch (ClassNotFoundException e) {
            TdLogUtil.d(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            TdLogUtil.d(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            TdLogUtil.d(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            TdLogUtil.d(TAG, e.getMessage());
        } catch (Exception e) {
            TdLogUtil.d(TAG, e.getMessage());
        }
        return 0;
    }


    /**
     * @param context Context
     * @return String
     */
    public static String getPhoneUdid(Context context) {
        return getPhoneUdid(context, true);
    }

    /**
     * @param context Context
     * @param fallBack fallBack
     * @return String
     */
    public static String getPhoneUdid(Context context, boolean fallBack) {
        String udid;
        // On vendor systems the vendor UDID is tried first. Its null result, meaning reflection
        // failed, and its empty result lead to different fallbacks.
        if (isHuaweiSystem()) {
            udid = getEmuiDeviceUdid();
            if (udid ==null) {
                // A null vendor UDID means the API could not be reached, so the telephony device
                // ID is used instead. getImei returns "" when that ID cannot be read.
                udid = CommonUtil.getImei(context);
            } else if("".equals(udid)){
                // An empty vendor UDID, for example when the vendor call threw, falls back to the
                // hashed serial number.
                udid = getUdidBySn();
            } else {
                // A non-empty vendor UDID is kept as the result. This branch only writes a log
                // line.
                TdLogUtil.w(TAG,new Object[] {"deviceId is not null but equals failed"});
            }
        } else {
            udid = getUdidBySn();
        }
        // The Android ID is the last resort, used only when fallBack is set and every earlier step
        // gave "". A null udid is not replaced here.
        if (fallBack && "".equals(udid)) {
            udid = CommonUtil.getAndroidId(context);
        }
        TdLogUtil.d(TAG, "getDeviceId():" + udid);
        return udid;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return boolean
     */
    public static boolean isHuaweiSystem() {
        return SystemInfo.isEmuiSystem() || isHarmony();
    }

    /**
     * @param context Context
     * @return 手机imei号
     */
    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        String imei;
        try {
            // Reading the device ID requires a phone-state permission. A missing permission throws
            // SecurityException, which is turned into "".
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            TdLogUtil.d(TAG, "getImei() imei = " + imei);
            if (imei == null) {
                return "";
            }
            TdLogUtil.i(TAG, "getImei ok..");
        } catch (SecurityException e) {
            TdLogUtil.e(TAG, new Object[] {"getImei() SecurityException "});
            imei = "";
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[] {"getImei() Exception"});
            imei = "";
        }
        return imei;
    }


    public static String getUdidBySn() {
        try {
            String serialNum = getSerialNumber();
            // The platform reports "unknown" when no serial is available, and that is treated the
            // same as an empty serial.
            if(TextUtils.isEmpty(serialNum) || "unknown".equals(serialNum)) {
                TdLogUtil.w(TAG,new Object[] {"getUdidBySn empty"});
                return "";
            }
            // The UDID is the hex form of the SHA-256 digest of the serial's UTF-8 bytes, so the
            // same serial always gives the same ID without exposing the raw value.
            return HEXUtils.byteToHex(Sha256.digest(serialNum.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            TdLogUtil.e(TAG, new Object[] {"getUdidBySn UnsupportedEncodingException:" +
                    e.getMessage()});
            return "";
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[] {"getUdidBySn Exception"});
            return "";
        }
    }

    public static String getSerialNumber() {
        // Up to and including API 26, the serial is read from the Build.SERIAL field without a
        // permission check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            return Build.SERIAL;
        }

        //added in API level 26
        if (!(CheckAndRequestPermissionUtil.isHasPermissions(BaseApplication.getContext(),
                new String[] {Manifest.permission.READ_PHONE_STATE}))) {
            TdLogUtil.w(TAG, new Object[] {"getSerialNumber no permission"});
            return "";
        }
        try {
            // getSerial can still throw SecurityException even after the permission check above,
            // so the call stays inside a try block.
            return Build.getSerial();
        }catch (SecurityException e) {
            TdLogUtil.e(TAG, new Object[] {"getSerialNumber SecurityException:" + e.getMessage()});
            return "";
        }
    }

    /**
     * 返回华为设备唯一编码，通过反射调用
     * @return udid
     */
    public static String getEmuiDeviceUdid() {
        String udid = "";
        try {
            Class<?> clazz = Class.forName("com.huawei.android.os.BuildEx");
            Method method = clazz.getMethod("getUDID");
            String deviceUdid = (String) method.invoke(null);
            // The second vendor method is tried only on systems where isHarmony is true, and only
            // when the first method returned null or empty.
            if (StringUtils.isStrNullOrEmpty(deviceUdid) && isHarmony()) {
                method = clazz.getMethod("getHarmonyUDID");
                deviceUdid = (String) method.invoke(null);
            }
            udid = deviceUdid;
            TdLogUtil.i(TAG, "getEmuiDeviceUdid = " + udid);
            TdLogUtil.i(TAG, "getEmuiDeviceUdid deviceUdid");
        } catch (ClassNotFoundException e) {
            TdLogUtil.e(TAG, new Object[] {"getEmuiDeviceUdid()," + "ClassNotFoundException,"
                    + e.getMessage()});
            // A missing class or method gives null, which tells getPhoneUdid to try the telephony
            // device ID. An exception thrown inside the vendor call leaves udid as "".
            udid = null;
        } catch (NoSuchMethodException e) {
            TdLogUtil.e(TAG, new Object[] {"getEmuiDeviceUdid()," + "NoSuchMethodException,"
                    + e.getMessage()});
            udid = null;
        } catch (InvocationTargetException e) {
            TdLogUtil.e(TAG, new Object[] {"getEmuiDeviceUdid()," + "InvocationTargetException,"
                    + e.getMessage()});
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[]{"getEmuiDeviceUdid()," + "others:"});
        }

        TdLogUtil.e(TAG, new Object[]{"getEmuiDeviceUdid()," + "others:" + udid});

        return udid;
    }


    /**
     * @return boolean
     */
    public static boolean isHarmony() {
        return SystemInfo.isHarmonySystem();
    }

    /**
     * parseReqInfoMap
     * @param info info
     * @return Map map
     */
    public static Map parseReqInfoMap(String info) {
        // The raw input text is written to the info log.
        TdLogUtil.i(TAG, "Enter parseReqInfoMap(), info: " + info);
        Map<String, String> reqInfoMap = new HashMap<>();

        if (TextUtils.isEmpty(info)) {
            TdLogUtil.e(TAG, new Object[]{"jsonParams is empty in parseReqInfoMap."});
            return reqInfoMap;
        }

        try {
            JSONObject json = new JSONObject(info);
            // Each top-level key becomes an entry, with its value taken as a string through
            // getString, so nested values appear as text.
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = json.getString(key);
                reqInfoMap.put(key, value);
            }
        } catch (JSONException e) {
            TdLogUtil.e(TAG, new Object[]{"Parse requestInfo error in parseReqInfoMap."});
            // On a parse error the map is cleared, so a partly read map is never returned. Callers
            // get either every key or none.
            reqInfoMap.clear();
        }
        return reqInfoMap;
    }

    /**
     * @param key key
     * @param data data
     * @return String
     */
    public static String getParamString(String key,Map data) {
        if (null == data || key == null) {
            TdLogUtil.i(TAG, "getParamString is null");
            return null;
        }
        // The cast means the value must be a String or null. Any other value type throws
        // ClassCastException.
        return (String)data.get(key);
    }



    /**
     * @param key key
     * @param data data
     * @return Integer
     */
    public static Integer getParamInt(String key,Map data) {
        return getParamInt(key,data,-1);
    }

    /**
     * @param key key
     * @param data data
     * @param defaultVal defaultVal
     * @return Integer
     */
    public static Integer getParamInt(String key,Map data,int defaultVal) {
        // Type 1 returns an Integer from a successful parse or -1 from a failed one, so defaultVal
        // is used only when the key is missing or its value is null.
        Object result = getParamVal(1,key,data);
        if (result instanceof Integer) {
            return (Integer)result;
        }
        return defaultVal;
    }

    /**
     *
     * @param type type: 1 int, 2 long, 4 float, 8 double, others string
     * @param key key
     * @param data data
     * @return Object
     */
    public static Object getParamVal(int type, String key, Map data) {
        // A missing key, a null map or a null key all lead to null here, whatever the type.
        String val = getParamString(key, data);
        if (null == val) {
            TdLogUtil.i(TAG, "getParamVal is null", key);
            return null;
        }
        switch (type) {
            case 1:
                try {
                    return Integer.parseInt(val);
                } catch (Exception e) {
                    TdLogUtil.e(TAG, new Object[]{"getParamVal err", e.getMessage()});
                    // A failed parse returns the boxed Integer -1 for types 1, 4 and 8. Type 2
                    // returns DEF_LONG_VAL instead, so only the long case keeps its own boxed type
                    // on failure.
                    return -1;
                }
            case 2:
                try {
                    return Long.parseLong(val);
                } catch (Exception e) {
                    TdLogUtil.e(TAG, new Object[]{"getParamVal err", e.getMessage()});
                    return DEF_LONG_VAL;
                }
            case 4:
                try {
                    return Float.parseFloat(val);
                } catch (Exception e) {
                    TdLogUtil.e(TAG, new Object[]{"getParamVal err", e.getMessage()});
                    return -1;
                }
            case 8:
                try {
                    return Double.parseDouble(val);
                } catch (Exception e) {
                    TdLogUtil.e(TAG, new Object[]{"getParamVal err", e.getMessage()});
                    return -1;
                }
            default:
                break;
        }
        // Any type code other than 1, 2, 4 or 8 returns the raw string unchanged.
        return val;
    }

    /**
     * 其中包含“..”则不合法，返回值 true：不合法，false：合法
     * @param absolutePath absolutePath
     * @return boolean
     */
    public static boolean checkPathIsInValid(String absolutePath) {
        // Any ".." substring marks the path as invalid, including names such as "a..b". Null or
        // empty paths are reported as valid (false).
        return !TextUtils.isEmpty(absolutePath) && absolutePath.contains("..");
    }


}

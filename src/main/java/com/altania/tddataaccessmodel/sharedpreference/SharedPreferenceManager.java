/*
 * Wraps Android SharedPreferences in two styles. The static methods treat serviceIdDms as the
 * preferences file name and store each device entry as Gson JSON of a SharedPreferenceModel that
 * holds a value and an encrypt type. setSharedPreference writes with commit and refuses an update
 * whose encrypt type disagrees with the stored one, and getSharedPreference and
 * getAllSharedPreferencesById parse the JSON back to the bare value. Instance methods, reached
 * through the getInstance singleton, read and write typed values; they validate through
 * checkParam, fall back to the application context when none is given, and use the file
 * "AltaniaWearSp" when the name is empty.
 */
package com.altania.tddataaccessmodel.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tddataaccessmodel.utils.StorageParams;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 应用框架sp管理
 */
public class SharedPreferenceManager
{
    /**
     * 日志tag
     */
    private static final String TAG = "SharedPreferenceManager";

    /**
     * The JVM creates INSTANCE when this holder class is first initialized, which is the first
     * getInstance call or the first direct access to INSTANCE.
     */
    public abstract static class SpManagerHolder
    {
        public static final SharedPreferenceManager INSTANCE = new SharedPreferenceManager();
    }

    /**
     * 获取sp存储管理实例
     * @return 实例
     */
    public static SharedPreferenceManager getInstance()
    {
        return SpManagerHolder.INSTANCE;
    }

    /**
     * 保存设备数据到sp
     * @param context 资源
     * @param serviceIdDms serviceId
     * @param deviceIdentify 设备标识符
     * @param deviceData 设备数据
     * @param storageParams 存储参数
     * @return int
     */
    public static int setSharedPreference(Context context, String serviceIdDms, String deviceIdentify,
            String deviceData, StorageParams storageParams) {
        try {
            TdLogUtil.i(TAG, "serviceIdDms: " + serviceIdDms + " deviceIdentify: " + deviceIdentify+ " deviceData: " + deviceData);
            // The service id names the preferences file, and each device identifier is one key in
            // that file.
            SharedPreferences sharedPreferences = context.getSharedPreferences(serviceIdDms, Context.MODE_PRIVATE);
            // A missing key yields "", which sends control to the new-model branch below.
            String storageInfo = sharedPreferences.getString(deviceIdentify, "");
            SharedPreferenceModel sharedPreferenceModel;
            // A missing or empty entry starts a new model with the encrypt type from
            // storageParams, or 0 when there are none.
            if (TextUtils.isEmpty(storageInfo)) {
                sharedPreferenceModel = new SharedPreferenceModel();
                sharedPreferenceModel.setValue(deviceData);
                sharedPreferenceModel.setEncryptType(storageParams == null ? 0 : storageParams.getEncryptType());
            } else {
                Gson gson = new Gson();
                // If parsing gives null the write stops with -1, and malformed JSON throws into
                // the catch below, which also returns -1.
                sharedPreferenceModel = gson.fromJson(storageInfo, SharedPreferenceModel.class);
                if (sharedPreferenceModel == null) {
                    TdLogUtil.e(TAG, "sharedPreferenceModel is null");
                    return -1;
                }
                // An existing entry keeps its encrypt type, so an update must match it: with
                // stored type 1 and null storageParams the result is -1, and with stored type 0
                // and params of type 0 the value is replaced.
                if (storageParams == null && sharedPreferenceModel.getEncryptType() != 0) {
                    TdLogUtil.e(TAG, "need encrypt so return");
                    return -1;
                }
                if (storageParams != null && sharedPreferenceModel.getEncryptType() != storageParams.getEncryptType()) {
                    TdLogUtil.e(TAG, "getEncryptType vale is not equal storageParams getEncryptType");
                    return -1;
                }
                // Only the value changes; the encrypt type read from the stored JSON is written
                // back unchanged.
                sharedPreferenceModel.setValue(deviceData);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            String value = new Gson().toJson(sharedPreferenceModel);
            editor.putString(deviceIdentify, value);
            // commit writes synchronously and reports whether the data reached storage, so 0 means
            // persisted and -1 means the write failed.
            boolean isCommitSuccess = editor.commit();
            if (isCommitSuccess) {
                TdLogUtil.i(TAG, "setSharedPreference commit is success");
                return 0;
            }
            return -1;
        } catch (Exception exception) {
            TdLogUtil.e(TAG, "setSharedPreference exception" + exception.toString());
            return -1;
        }
    }

    /**
     * 根据spId获取sp数据
     * @param context 资源
     * @param serviceIdDms serviceId
     * @return map
     */
    public static Map getAllSharedPreferencesById(Context context, String serviceIdDms) {
        TdLogUtil.i(TAG, "getAllSharedPreferencesById method is excute ");
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(serviceIdDms, Context.MODE_PRIVATE);
            Map<String, Object> resultMap = new HashMap<>();
            Map<String, ?> map = sharedPreferences.getAll();
            Set<?> entries = map.entrySet();
            // Each value is cast to String. A value of another type in the same file throws
            // ClassCastException, which ends the whole read with null rather than skipping that
            // entry.
            for (Map.Entry<String, ?> entry : (Set<Map.Entry<String, ?>>)entries) {
                String infoValue = (String)entry.getValue();
                // Entries that parse to null are left out, and the result maps each key to the
                // model's value only, without its encrypt type.
                SharedPreferenceModel sharedPreferenceModel = new Gson().fromJson(infoValue, SharedPreferenceModel.class);
                if (sharedPreferenceModel != null) {
                    resultMap.put(entry.getKey(), sharedPreferenceModel.getValue());
                }
            }
            return resultMap;
        } catch (Exception exception) {
            TdLogUtil.e(TAG, "getAllSharedPreferencesById exception");
            // null means failure, while a file with no entries gives an empty map.
            return null;
        }
    }

    /**
     * 根据spId重置sp数据
     * @param context 资源
     * @param serviceIdDms serviceId
     * @return int
     */
    public static int resetSharedPreference(Context context, String serviceIdDms) {
        TdLogUtil.i(TAG, "resetSharedPreference is excute ");
        // There is no try here, so a null context or other exception reaches the caller instead of
        // becoming -1.
        SharedPreferences sharedPreferences = context.getSharedPreferences(serviceIdDms, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this file, including entries written by the other methods.
        editor.clear();
        boolean isCommitSuccess = editor.commit();
        if (isCommitSuccess) {
            TdLogUtil.i(TAG, "resetSharedPreference commit is success");
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 获取sp当个数据
     * @param context 资源
     * @param serviceIdDms serviceId
     * @param deviceIdentify 设备标识符
     * @return String
     */
    public static String getSharedPreference(Context context,
                                             String serviceIdDms, String deviceIdentify) {
        // A null context gives null. A missing key reaches Gson as "", which parses to null and
        // returns "", so callers can tell a missing entry from a failure.
        if (context == null) {
            TdLogUtil.e(TAG, "getSharedPreference context is null");
            return null;
        }
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(serviceIdDms, Context.MODE_PRIVATE);
            String storageInfo = sharedPreferences.getString(deviceIdentify, "");
            SharedPreferenceModel sharedPreferenceModel = new Gson().fromJson(storageInfo, SharedPreferenceModel.class);
            if (sharedPreferenceModel == null) {
                return "";
            }
            if (sharedPreferenceModel.getEncryptType() != 0) {
                return sharedPreferenceModel.getValue();
            } else {
                return sharedPreferenceModel.getValue();
            }
        } catch (IllegalArgumentException exception) {
            TdLogUtil.e(TAG, "getSharedPreference GeneralSecurityException | IllegalArgumentException");
        } catch (Exception exception) {
            TdLogUtil.e(TAG, "getSharedPreference Exception");
        }
        return null;
    }

    /**
     * 保存数据到SharedPreferences
     * @param key 关键字
     * @param info 数据
     * @param sharedPreferenceFile 用来存储的sp文件
     * @param context 资源
     */
    public static void putInfoToSharedpreferences(String key, String info, String sharedPreferenceFile, Context context)
    {
        // The raw string is stored without the SharedPreferenceModel JSON wrapper, so read it back
        // with getKeyFromSharedpreferences rather than getSharedPreference.
        SharedPreferences share = context.getSharedPreferences(sharedPreferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putString(key, info);
        TdLogUtil.i(TAG, "putKeyToSharedpreferences()");
        // The commit result is ignored, so the caller cannot detect a failed write.
        editor.commit();
    }

    /**
     * 从SharedPreferences中获取数据
     * @param key      关键字
     * @param sharedPreferenceFile 用来存储的sp文件
     * @param context  资源
     * @return 字符串
     */
    public static String getKeyFromSharedpreferences(String key, String sharedPreferenceFile, Context context)
    {
        // Only key and context are checked; a missing key returns "".
        if (key == null || context == null)
        {
            TdLogUtil.i(TAG, "getKeyFromSharedpreferences with parameter incorrect.");
            return null;
        }
        SharedPreferences share = context.getSharedPreferences(sharedPreferenceFile, Context.MODE_PRIVATE);
        String tk = share.getString(key, "");
        TdLogUtil.i(TAG, "getKeyFromSharedpreferences ok");
        return tk;
    }

    /**
     * 从sp取数据
     * @param spName 用来存储的sp文件
     * @param key key
     * @return string
     */
    public String getStringFromSp(String spName, String key)
    {
        // If the application context is null, checkParam rejects the call and "" is returned.
        return getStringFromSp(BaseApplication.getContext(), spName, key);
    }

    /**
     * 从sp取数据
     * @param spName 用来存储的sp文件
     * @param key key
     * @param context 上下文
     * @return string
     */
    public String getStringFromSp(Context context, String spName, String key)
    {
        // Because the default is "", a missing key and rejected parameters both return an empty
        // string.
        return getStringFromSp(context, spName, key, "");
    }

    /**
     * 从sp取数据
     * @param spName 用来存储的sp文件
     * @param key key
     * @param defValue defValue
     * @param context 上下文
     * @return string
     */
    public String getStringFromSp(Context context, String spName, String key, String defValue)
    {
        // checkParam passes when the given context is null but the application context is not, and
        // the application context is then used.
        if (!checkParam(context, spName, key))
        {
            TdLogUtil.d(TAG, "getStringDef " + key + " from: " + spName);
            return defValue;
        }
        // checkParam does not look at spName, so an empty name is replaced here:
        // getStringFromSp(ctx, "", "k") reads key k from the file AltaniaWearSp.
        if (TextUtils.isEmpty(spName))
        {
            TdLogUtil.i(TAG, "checkParam spName is empty");
            spName = "AltaniaWearSp";
        }
        context = context == null ? BaseApplication.getContext() : context;
        SharedPreferences share = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // SharedPreferences.getString throws ClassCastException when the key holds a non-string
        // value, and nothing here catches it.
        String value = share.getString(key, defValue);
        TdLogUtil.d(TAG, "getString " + key + " result: " + value);
        return value;
    }

    /**
     * 参数检查
     * 
     * @param context
     *            资源
     * @param spName
     *            存储文件名
     * @param key
     *            关键字
     * @return 参数是否正确
     */
    public final boolean checkParam(Context context, String spName, String key)
    {
        // Valid means some usable context exists, either the one given or the application context,
        // and the key is non-empty. spName may be empty because callers substitute the default
        // file.
        if (context == null && BaseApplication.getContext() == null)
        {
            TdLogUtil.w(TAG, "checkParam context is null");
            return false;
        }
        if (TextUtils.isEmpty(key))
        {
            TdLogUtil.i(TAG, "checkParam key is empty");
            return false;
        }
        return true;
    }

    /**
     * 从sp文件读取整数
     *
     * @param spName sp文件名
     * @param key  关键字
     * @return int
     */
    public int getIntFromSp(String spName, String key)
    {

        // With default -1, a missing key and rejected parameters both return -1, the same as a
        // stored -1.
        return getIntFromSp(BaseApplication.getContext(), spName, key, -1);
    }

    /**
     * 从sp文件读取整数
     *
     * @param spName sp文件名
     * @param key  关键字
     * @param defValue 如果错误，返回默认值
     * @return int
     */
    public int getIntFromSp(String spName, String key, int defValue)
    {
        return getIntFromSp(BaseApplication.getContext(), spName, key, defValue);
    }

    /**
     * 从sp文件读取整数
     * 
     * @param context 资源
     * @param spName sp文件名
     * @param key  关键字
     * @param defValue 如果错误，返回默认值
     * @return int
     */
    public int getIntFromSp(Context context, String spName, String key, int defValue)
    {
        if (!checkParam(context, spName, key))
        {
            TdLogUtil.d(TAG, "getInt " + key + " from: " + spName);
            return defValue;
        }
        if (TextUtils.isEmpty(spName))
        {
            spName = "AltaniaWearSp";
        }
        context = context == null ? BaseApplication.getContext() : context;
        SharedPreferences share = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // getInt throws ClassCastException if the key was saved with another type, for example a
        // Long through saveValueToSp, and that exception is not caught.
        int value = share.getInt(key, defValue);
        TdLogUtil.d(TAG, "getInt " + key + " result: " + value);
        return value;
    }

    /**
     * 保存数据到sp
     *
     * @param spName sp文件名
     * @param key  关键字
     * @param val 值
     * @return 保存失败时返回false
     */
    public boolean saveValueToSp(String spName, String key, Object val)
    {
        return saveValueToSp(BaseApplication.getContext(), spName, key, val);
    }

    /**
     * 保存数据到sp
     * 
     * @param context 上下文
     * @param spName 存储文件名
     * @param key  关键字
     * @param val 值
     * @return 保存失败时返回false
     */
    public boolean saveValueToSp(Context context, String spName, String key,
            Object val)
    {
        TdLogUtil.debug("02", 1, TAG, "saveToSp ", spName, key, val);
        if (!checkParam(context, spName, key))
        {
            return true;
        }
        // A null value is refused, because SharedPreferences has no typed put for it.
        if (val == null)
        {
            TdLogUtil.w(TAG, "saveToSp " + key + " val is null");
            return false;
        }
        if (TextUtils.isEmpty(spName))
        {
            TdLogUtil.i(TAG, "checkParam spName is empty");
            spName = "AltaniaWearSp";
        }
        context = context == null ? BaseApplication.getContext() : context;
        SharedPreferences share = context.getSharedPreferences(spName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        try
        {
            if (editor == null)
            {
                TdLogUtil.w(TAG, "saveToSp " + key + " editor is null");
                return false;
            }
            // Only these six types are stored, and the instanceof checks pick the matching put:
            // 3.5f goes to putFloat, while a Double such as 3.5 falls to the unsupported branch
            // and returns false.
            if (val instanceof Integer)
            {
                editor.putInt(key, (Integer) val);
            }
            else if (val instanceof Boolean)
            {
                editor.putBoolean(key, (Boolean) val);
            }
            else if (val instanceof String)
            {
                editor.putString(key, (String) val);
            }
            else if (val instanceof Long)
            {
                editor.putLong(key, (Long) val);
            }
            else if (val instanceof Float)
            {
                editor.putFloat(key, (Float) val);
            }
            else if (val instanceof Set)
            {
                // The Set is passed on unchecked, so its elements are expected to be Strings, as
                // putStringSet requires.
                editor.putStringSet(key, (Set) val);
            }
            else
            {
                TdLogUtil.w(TAG, "saveToSp " + key + " not support");
                return false;
            }
            // apply writes to disk asynchronously, so true means the change is in memory and
            // queued, unlike the commit result checked by setSharedPreference.
            editor.apply();
        }
        catch (Exception e)
        {
            // Any exception from a put, such as a ClassCastException from the unchecked Set, is
            // logged and reported as false.
            TdLogUtil.w(TAG, "saveToSp " + key + " err:" + e.getMessage());
            return false;
        }
        return true;
    }

}

/*
 * Pushes phone notifications to the connected wearable, keeps the notification white-list in a
 * content provider, and holds the do-not-disturb settings. sendNotificationToDevice registers a
 * reply handler for module 2, reads title, text, package and motor strength from a Bundle, and
 * hands them to NotifySendData to encode and send. The device's command-1 reply is parsed by
 * processNotificationResult and delivered to the caller on a one-thread executor. The white-list
 * methods rewrite or read the NotificationList table under notificationLock and skip the
 * connect_wear row when clearing or listing. The do-not-disturb setters write a provider flag,
 * send a local broadcast or only keep a field, and packageCommand encodes two flags into a tag-129
 * TLV.
 */
package com.altania.tdnotificationmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.altania.datatype.NotificationWhiteApp;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.MsgText;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.TdContactsManager;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.TdNotificationContentProvider;
import com.altania.tdservicesmgr.manager.NotifySendData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通知发送、通知白名单及免打扰设置管理.
 */
public class TdNotificationManager extends TdBaseManager {
    private static final String TAG = "TdNotificationManager";

    /**
     * Passed to NotifySendData both to build and to send the notification command;
     * processNotificationResult looks for the same value, 127, as its result tag.
     */
    private static final int MSGNOTIFYTLVTAG = 127;

    /**
     * Package name whose white-list row deleteData never removes and queryNotificationWhiteList
     * never returns.
     */
    private static final String PACKAGE_NAME_WEARHUB = "connect_wear";

    private static final int FORBIBDDEN_VALUE_OPEN = 1;

    private static final int FORBIBDDEN_VALUE_CLOSE = 0;

    /**
     * Serializes sendNotificationToDevice calls, so handler registration and command sending of
     * two calls do not interleave.
     */
    public static final Object lock = new Object();

    /**
     * Serializes white-list rewrites and queries made through this class, so a query from here
     * never runs in the middle of a rewrite from here.
     */
    public static final Object notificationLock = new Object();

    /**
     * One worker thread, so result callbacks run off the reply thread and in the order the replies
     * were parsed.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Table of white-listed package names, one row per name in its name column.
     */
    public static final String URI_PROVIDER = "content://"
            + TdNotificationContentProvider.AUTHORITY + "/NotificationList";

    /**
     * Table of named flags; setForbiddenValue updates the value column of the is_Forbidden row.
     */
    public static final String NOTIFICATION_FLAGS_URI = "content://"
            + TdNotificationContentProvider.AUTHORITY + "/NotificationFlags";

    public static final Object INSTANCE_LOCK = new Object();

    /**
     * getInstance reads and sets it only while holding INSTANCE_LOCK.
     */
    public static TdNotificationManager instance = null;

    /**
     * Set only by setForbidden; packageCommand does not read it.
     */
    public boolean mIsForbidden = false;

    /**
     * Held in memory only: setForbiddenPrompt writes no provider row and sends nothing to the
     * device.
     */
    public boolean mIsForbiddenPrompt = false;

    public TdNotificationManager(Context context) {
        super(context);
    }

    @Override
    public Integer getModuleId() {
        // Module id 2 is also the key under which sendNotificationToDevice registers its reply
        // handler.
        return 2;
    }

    /**
     * 获取通知管理类实例.
     *
     * @return 返回该实例
     */
    public static TdNotificationManager getInstance() {
        // Each call takes the lock, so the null check and the creation happen as one step.
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new TdNotificationManager(BaseApplication.getContext());
            }
            return instance;
        }
    }

    /**
     * 发送通知.
     *
     * @param bundle 通知内容
     * @param baseResponseCallback 发送结果回调
     */
    public void sendNotificationToDevice(Bundle bundle,
                                         final IBaseResponseCallback baseResponseCallback) {
        synchronized (lock) {
            TdLogUtil.i(TAG, "enter sendNotificationToDevice.");
            // Without a callback there is no one to report to, so nothing is registered or sent.
            if (baseResponseCallback == null) {
                TdLogUtil.e(TAG, "sendNotificationToDevice baseResponseCallback == null");
                return;
            }
            // No connected device yields 9998 with DEVICE_NOT_CONNECTED before any handler is
            // registered.
            if (TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner() == null) {
                TdLogUtil.e(TAG, "sendNotificationToDevice deviceInfo == null");
                baseResponseCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
                return;
            }
            // Registered before the command is sent, so an immediate reply already has a handler;
            // each call registers a new handler bound to its own callback under module 2.
            TdDeviceConfigManager.getInstance().registerBaseResponseCallback(
                    getModuleId(),
                    new IBaseResponseCallback() {
                        @Override
                        public void onResponse(int resultNo, Object objData) {
                            // Null payloads and payloads TLVUtils marks as timed out are dropped,
                            // so the caller gets no result for them.
                            if (objData == null || TLVUtils.isTimeOut((byte[])objData)) {
                                TdLogUtil.i(TAG, "onResponse objData == null or isTimeout");
                                return;
                            }
                            byte [] data = (byte[])objData;
                            if (data.length > 1) {
                                // The second byte is the command id; only command 1 is treated as
                                // the notification result, and one-byte payloads are ignored.
                                int cid = data[1];
                                if (cid == 1) {
                                    processNotificationResult(data, baseResponseCallback);
                                }
                            }
                        }
                    });

            // Handed to notificationMessageToTlv empty; only the message texts carry content.
            List tlvForm = new ArrayList<>(16);
            List<MsgText> messageTextList = new ArrayList<>(16);

            // Title is added first and body second, and that list order is what NotifySendData
            // receives.
            MsgText messageTitle = getNotificationTitle(bundle);
            messageTextList.add(messageTitle);

            MsgText messageText = getNotificationText(bundle);
            messageTextList.add(messageText);

            String notifyApp = getAppPackageName(bundle);
            // Stays 1 when the bundle has no motor key.
            int messageMotorIntensity = getMotorIntensity(bundle);

            // 包装TLV
            DeviceCommand tlvCommand = NotifySendData.getInstance(BaseApplication.getContext())
                    .notificationMessageToTlv(MSGNOTIFYTLVTAG,
                            messageMotorIntensity, tlvForm, messageTextList, notifyApp);

            // 发送消息给设备
            NotifySendData.getInstance(BaseApplication.getContext())
                    .sendNotificationCommand(tlvCommand, MSGNOTIFYTLVTAG);
        }
    }

    /**
     * Reads the result TLV from a command-1 reply and reports it through the executor. Example: a
     * tag-127 value parsing to 100000 gives onResponse(0, null), while any other value, say 9,
     * gives onResponse(-1, null).
     */
    public final void processNotificationResult(byte[] data, final IBaseResponseCallback baseResponseCallback) {
        TdLogUtil.i(TAG, "onResponse():" + HEXUtils.byteToHex(data));
        String receivedData = HEXUtils.byteToHex(data);
        // 前两个字节为服务 ID 和命令 ID
        if (null == receivedData || receivedData.length() <= 4) {
            TdLogUtil.i(TAG, "onResponse received tlv error");
            return;
        }
        String dataContent = receivedData.substring(4);
        try {
            // Only the first tag-127 TLV is used; a list without one, or a TLVException, ends
            // without any callback to the caller.
            List<TLV> tlvList = new TLVUtils().builderTlvList(dataContent).getTlvs();
            for (TLV tlv : tlvList) {
                int tag = CommonUtil.parseIntByRadix(tlv.getTag());
                if (tag == 127) {
                    final int result = CommonUtil.parseIntByRadix(tlv.getValue());
                    TdLogUtil.i(TAG, "onResponse result " + result);
                    // result is final so the Runnable can capture it; the callback runs later on
                    // the single executor thread.
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (baseResponseCallback != null) {
                                if (result == 100000) {
                                    baseResponseCallback.onResponse(0,
                                            null);
                                } else {
                                    baseResponseCallback.onResponse(-1,
                                            null);
                                }
                            }
                        }
                    });
                    break;
                }
            }
        } catch (TLVException e) {
            TdLogUtil.i(TAG, "onResponse e = " + e.getMessage());
        }
    }

    public final String getAppPackageName(Bundle bundle) {
        // Falls back to this application's package when the packagename key is missing or empty; a
        // null bundle throws inside the try, is logged, and also falls back.
        String notifyApp = "";
        try {
            notifyApp = bundle.getString("packagename");
        } catch (Exception e) {
            TdLogUtil.e(TAG, "getNotifyAppPackageName error");
        }

        if (TextUtils.isEmpty(notifyApp)) {
            notifyApp = BaseApplication.getContext().getPackageName();
        }
        return notifyApp;
    }

    public final int getMotorIntensity(Bundle bundle) {
        // The default strength of 1 is kept when the key is absent or when a null bundle throws
        // inside the try.
        int messageMotorIntensity = 1;
        try {
            if (bundle.containsKey("motor")) {
                messageMotorIntensity = bundle.getInt("motor");
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, "getMotorIntensity error");
        }
        return messageMotorIntensity;
    }

    public final MsgText getNotificationTitle(Bundle bundle) {
        MsgText messageTitle = new MsgText();
        // Type 3 labels this entry as the title; getNotificationText uses type 1 for the body.
        int messageTextType = 3;          //消息标题
        messageTitle.setTextType(messageTextType);
        String textContent;                //消息标题内容
        try {
            // Bundle.getString returns null for a missing key, so the title can be null; only an
            // exception, such as from a null bundle, yields the empty string.
            textContent = bundle.getString("title");
        } catch (Exception e) {
            TdLogUtil.e(TAG, "messageTextType error");
            textContent = "";
        }
        messageTitle.setTextContent(textContent);
        return messageTitle;
    }

    public final MsgText getNotificationText(Bundle bundle) {
        MsgText messageText = new MsgText();
        int messageTextType = 1;          //消息内容
        messageText.setTextType(messageTextType);
        String textContent = "";            //消息内容
        try {
            // As with the title, a missing text key sets null, while a null bundle keeps the empty
            // default.
            textContent = bundle.getString("text");
        } catch (Exception e) {
            TdLogUtil.e(TAG, "textContent error");
        }
        messageText.setTextContent(textContent);
        return messageText;
    }

    /**
     * 设置通知白名单.
     *
     * @param wearWhiteNameJson 通知白名单结果
     * @param callback 回调
     */
    public void setNotificationWhiteList(String wearWhiteNameJson,
                                         IBaseResponseCallback callback) {
        synchronized (notificationLock) {
            if (callback == null) {
                return;
            }
            TdLogUtil.i(TAG, "enter setNotificationWhiteList: " + wearWhiteNameJson);
            try {
                // Replaces the whole white-list: old rows other than connect_wear are deleted
                // first, then each entry with a non-empty package name is inserted. A null or
                // empty JSON string therefore just clears the list and still reports 0, and
                // duplicate names in the JSON are not filtered here.
                deleteData();
                if (!TextUtils.isEmpty(wearWhiteNameJson)) {
                    List<NotificationWhiteApp> list = TdContactsManager.jsonToList(
                            wearWhiteNameJson, NotificationWhiteApp.class);
                    for (NotificationWhiteApp info : list) {
                        if (!TextUtils.isEmpty(info.getPackageName())) {
                            saveToDatabase(info.getPackageName());
                        }
                    }
                }
                callback.onResponse(0, null);
            } catch (Exception e) {
                TdLogUtil.w(TAG, "setNotificationWhiteList exception: " + e.getMessage());
                callback.onResponse(1, null);
            }
        }
    }

    /**
     * 查询通知白名单.
     *
     * @param callback 回调
     */
    public void queryNotificationWhiteList(IBaseResponseCallback callback) {
        synchronized (notificationLock) {
            if (callback == null) {
                return;
            }
            // Rows come back in cursor order with connect_wear left out, serialized by Gson as a
            // JSON array of NotificationWhiteApp objects; an empty table gives "[]".
            Uri uri = Uri.parse(URI_PROVIDER);
            ContentResolver contentResolver = BaseApplication.getContext().getContentResolver();
            Cursor cursor = null;
            List<NotificationWhiteApp> notificationWhiteApps;
            try {
                notificationWhiteApps = new ArrayList<>();
                cursor = contentResolver.query(uri, null, null, null, null);
                // A null cursor reports 1 and returns, and the finally block then has nothing to
                // close.
                if (cursor == null) {
                    TdLogUtil.w(TAG, "cursor is null");
                    callback.onResponse(1, null);
                    return;
                }
                while (cursor.moveToNext()) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    TdLogUtil.i(TAG, "deleteData has name:" + name);
                    if (TextUtils.equals(name, PACKAGE_NAME_WEARHUB)) {
                        continue;
                    }
                    NotificationWhiteApp notificationWhiteApp = new NotificationWhiteApp();
                    notificationWhiteApp.setPackageName(name);
                    notificationWhiteApps.add(notificationWhiteApp);
                }
                callback.onResponse(0,
                        new Gson().toJson(notificationWhiteApps));
            } catch (Exception e) {
                TdLogUtil.i(TAG, "queryNotificationWhiteList exception: " + e.getMessage());
                callback.onResponse(1, null);
            } finally {
                // Runs on every path, including the early return and the exception branch, so the
                // cursor is always released.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public final void saveToDatabase(String packageName) {
        // Inserts one row with the name column set; nothing here catches a failed insert, so it
        // reaches the caller.
        Uri uri = Uri.parse(URI_PROVIDER);
        ContentResolver contentResolver = BaseApplication.getContext().getContentResolver();
        TdLogUtil.i(TAG, "packageName: " + packageName);
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", packageName);
        contentResolver.insert(uri, contentValues);
    }

    public final void deleteData() {
        TdLogUtil.i(TAG, "enter deleteData");
        Uri uri = Uri.parse(URI_PROVIDER);
        ContentResolver contentResolver = BaseApplication.getContext().getContentResolver();
        // try-with-resources closes the cursor on every path, including the early return on a null
        // cursor.
        try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
            if (cursor == null) {
                TdLogUtil.w(TAG, "cursor is null");
                return;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                TdLogUtil.i(TAG, "deleteData has name:" + name);
                if (TextUtils.equals(name, PACKAGE_NAME_WEARHUB)) {
                    continue;
                }
                // Deletes by name while iterating its own cursor, so all rows sharing a name go in
                // one call; a SQLException stops the loop and is only logged, so callers cannot
                // tell it happened.
                contentResolver.delete(uri, "name = ?", new String[] {name});
            }
        } catch (SQLException e) {
            TdLogUtil.e(TAG, "SQLException exception");
        }
    }

    /**
     * 设置是否免打扰.
     *
     * @param forbidden true打开免打扰；false关闭免打扰
     */
    public void setForbidden(boolean forbidden) {
        // Keeps the flag in memory and persists it through setForbiddenValue; calling
        // setForbiddenValue alone leaves the field unchanged.
        mIsForbidden = forbidden;
        setForbiddenValue(forbidden);
    }

    /**
     * 设置免打扰开关.
     *
     * @param forbidden true打开免打扰；false关闭免打扰
     */
    public void setForbiddenValue(boolean forbidden) {
        TdLogUtil.i(TAG, "enter setForbiddenValue :" + forbidden);
        ContentResolver contentResolver =
                BaseApplication.getContext().getContentResolver();
        Uri uri = Uri.parse(NOTIFICATION_FLAGS_URI);
        ContentValues contentValues = new ContentValues();
        // Stored as 1 or 0 in the value column of the row named is_Forbidden.
        if (forbidden) {
            contentValues.put("value", FORBIBDDEN_VALUE_OPEN);
        } else {
            contentValues.put("value", FORBIBDDEN_VALUE_CLOSE);
        }
        contentResolver.update(uri, contentValues, "name=?",
                new String[] {"is_Forbidden"});
    }

    /**
     * 设置电话免打扰开关.
     *
     * @param forbiddenPhone true打开免打扰；false关闭免打扰
     */
    public void setForbiddenPhone(boolean forbiddenPhone) {
        Intent intent = new Intent("midware_phone_flag");
        // Delivered only to receivers holding LocalBroadcast.PERMISSION_LOCAL_BROADCAST; nothing
        // is stored or kept in a field.
        intent.putExtra("phone_flag", forbiddenPhone);
        BaseApplication.getContext().sendBroadcast(intent, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
        TdLogUtil.i(TAG, "setForbiddenPhone : " + forbiddenPhone);
    }

    /**
     * 设置应用免打扰提示.
     *
     * @param isForbiddenPrompt true：开启; false:关闭
     */
    public void setForbiddenPrompt(boolean isForbiddenPrompt) {
        TdLogUtil.i(TAG, "setForbiddenPrompt:" + isForbiddenPrompt);
        mIsForbiddenPrompt = isForbiddenPrompt;
    }

    /**
     * 组装免打扰设置 TLV.
     *
     * @param deviceSupportForbidden 设备是否支持免打扰
     * @param deviceSupportForbiddenPrompt 设备是否支持免打扰提示
     * @return 需要设置的数据
     */
    public byte[] packageCommand(boolean deviceSupportForbidden,
                                 boolean deviceSupportForbiddenPrompt) {
        StringBuilder dataContent = new StringBuilder(16);
        // Each flag is 1 when its argument is true and 0 otherwise; the values come only from the
        // arguments, not from mIsForbidden or mIsForbiddenPrompt.
        int forbiddenFlag = 0;
        if (deviceSupportForbidden) {
            forbiddenFlag |= 1;
        }
        int promptFlag = 0;
        if (deviceSupportForbiddenPrompt) {
            promptFlag |= 1;
        }

        // Appends twelve single-value hex fields in a fixed order, with forbiddenFlag as the
        // fourth and promptFlag as the twelfth.
        dataContent.append(HEXUtils.intToHex(2)).append(HEXUtils.intToHex(2))
                .append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(forbiddenFlag))
                .append(HEXUtils.intToHex(2)).append(HEXUtils.intToHex(2))
                .append(HEXUtils.intToHex(2)).append(HEXUtils.intToHex(1))
                .append(HEXUtils.intToHex(2)).append(HEXUtils.intToHex(2))
                .append(HEXUtils.intToHex(3)).append(HEXUtils.intToHex(promptFlag));

        // Wraps the content as tag 129, then a length equal to half the hex length, then the
        // content. If each intToHex call yields two digits the length is 12 and the result is 14
        // bytes. Example: (true, false) makes the fourth value 1 and the last 0.
        String tlv = HEXUtils.intToHex(129) + HEXUtils.intToHex(dataContent.toString().length() / 2) + dataContent.toString();
        TdLogUtil.i(TAG, "packageCommand:" + tlv);
        return HEXUtils.hexToBytes(tlv);
    }
}

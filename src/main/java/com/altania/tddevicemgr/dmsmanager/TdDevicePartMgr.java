/*
 * Shared helpers of the device manager that work on a used-device list the callers own and pass
 * in. Devices are found by identify, ignoring case, with -1 meaning not found. Commands are built,
 * stamped with the device identify and sent through BTSDKApi on the device's BT type. The
 * handshake runs handleGetProductTypeContent, which asks 5.1.2, then handleGetServiceIdListInfo,
 * which asks 5.1.3, and any failure ends in reportConnectFail. Two pieces of state live in the
 * singleton, the auto-removed identify and the time-retry list, and destroy clears both.
 */
package com.altania.tddevicemgr.dmsmanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.altania.tdbtsdk.btcommon.BTHandshakeManager;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tdbtsdk.hichain.HiChain3Client;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.CommonConstants;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdlogsmodel.TdLogUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Second half of the device manager: index lookups on the used-device list, the handshake steps
 * 5.1.2/5.1.3 after the product type, time sync, the auto-removed device of the AW70 modes and
 * the EMUI connection broadcasts.
 */
public class TdDevicePartMgr {
    private static final String TAG = "TdDevicePartMgr";

    /**
     * Connection state broadcast for the EMUI system, sent only on EMUI phones.
     */
    public static final String ACTION_EMUI_CONNECTION_STATE = "com.altania.bone.action.EMUI_CONNECTION_STATE_CHANGED";

    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still get one
     * instance, and destroy does not reset it.
     */
    private static TdDevicePartMgr sInstance;

    /**
     * Active device that was disconnected because another device took its mode.
     */
    public String mAutoRemoveIdentify = "";

    /**
     * Devices whose failed time setting was already sent again once.
     */
    public final List<String> mTimeRetryDevices = new ArrayList<>();

    public static synchronized TdDevicePartMgr getInstance() {
        if (sInstance == null) {
            sInstance = new TdDevicePartMgr();
        }
        return sInstance;
    }

    /**
     * @param checkTime day of the last update check, yyyyMMdd
     * @return true if the check was done today
     */
    public static boolean isAlreadyUpdated(String checkTime) {
        // Compares today's date in the default time zone, formatted as yyyyMMdd. Locale.ENGLISH
        // keeps the digits ASCII whatever the user locale. A null checkTime gives false.
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()).equals(checkTime);
    }

    public final BTSDKApi getBtSdkApi() {
        // Fetched on each call with the application context rather than held in a field.
        return BTSDKApi.getBTSDKAPiInstance(BaseApplication.getContext());
    }

    public int getDeviceInfoByIdentify(String identify, List<DeviceInfo> list) {
        if (identify == null || list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            // The first match wins. Entries with a null identify never match, and a null identify
            // or list returns -1.
            if (identify.equalsIgnoreCase(list.get(i).getDeviceIdentify())) {
                return i;
            }
        }
        return -1;
    }

    public DeviceInfo createDeviceInfo(DeviceInfo deviceInfo) {
        Gson gson = new Gson();
        // Copies through a JSON round trip, so the result shares no objects with the input. Only
        // what Gson serializes is copied, and a null input gives null.
        return gson.fromJson(gson.toJson(deviceInfo), DeviceInfo.class);
    }

    public List<Integer> getActiveDevicesIndex(List<DeviceInfo> list) {
        List<Integer> indexList = new ArrayList<>();
        // Indices come in list order, and a null list gives an empty list.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getDeviceActiveState() == 1) {
                indexList.add(i);
            }
        }
        return indexList;
    }

    public List<Integer> getConnectedDevicesIndex(List<DeviceInfo> list) {
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            // Counts only connect state 2, so the state 4 set by reportConnectFail is left out.
            if (list.get(i).getDeviceConnectState() == 2) {
                indexList.add(i);
            }
        }
        return indexList;
    }

    /**
     * Devices the new list wants active.
     */
    public List<Integer> findWantedSwitchDevice(List<DeviceInfo> list) {
        return getActiveDevicesIndex(list);
    }

    /**
     * An Android Wear report only counts for a used device that is active.
     */
    public boolean isNeedConnect(DeviceInfo deviceInfo, List<DeviceInfo> list) {
        int index = getDeviceInfoByIdentify(deviceInfo.getDeviceIdentify(), list);
        // The active flag is read from the list's own entry, not from the passed object, which may
        // be a copy.
        return index != -1 && list.get(index).getDeviceActiveState() == 1;
    }

    /**
     * A product type known from the name wins; otherwise the stored one is used.
     */
    public int adapterProductType(int configProductType, String identify, List<DeviceInfo> list) {
        if (configProductType != -1) {
            // For example, 7 returns 7 at once. -1 with an identify not in the list returns -1;
            // with a stored entry it returns that entry's type.
            return configProductType;
        }
        int index = getDeviceInfoByIdentify(identify, list);
        return index == -1 ? -1 : list.get(index).getProductType();
    }

    public boolean isCheckActiveDevice(String identify, List<DeviceInfo> list) {
        int index = getDeviceInfoByIdentify(identify, list);
        // Same rule as isNeedConnect, keyed by identify alone.
        return index != -1 && list.get(index).getDeviceActiveState() == 1;
    }

    public boolean isAndroidWearDeviceConnected(List<DeviceInfo> list) {
        // The list must not be null. The first entry with BT type 0 and connect state 2 answers
        // true.
        for (DeviceInfo deviceInfo : list) {
            if (deviceInfo.getDeviceBTType() == 0 && deviceInfo.getDeviceConnectState() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * The other active device yields: it is disconnected and made inactive.
     *
     * @return true when a device was denied
     */
    public boolean connectDeny(DeviceInfo deviceInfo, List<DeviceInfo> list) {
        if (deviceInfo == null) {
            return false;
        }
        TdLogUtil.i(TAG, "connectDeny");
        // Reconnect is switched off and the link dropped before the passed object is made
        // inactive. The list is not searched, so the flag reaches it only if deviceInfo is the
        // list's own entry.
        updateAndStopState(deviceInfo);
        deviceInfo.setDeviceActiveState(0);
        return true;
    }

    /**
     * A failed time setting (5.1.5 or 5.1.50 outside the handshake) is sent again once.
     *
     * @return true when the frame was such a reply and is used up here
     */
    public boolean handlerSetTimeRetry(DeviceInfo deviceInfo, byte[] data) {
        // Only service 1 replies to commands 5 or 50 are looked at. Anything else returns false at
        // once and leaves the retry list unchanged.
        if (deviceInfo == null || data == null || data.length < 2 || data[0] != 1 || (data[1] != 5 && data[1] != 50)) {
            return false;
        }
        String identify = deviceInfo.getDeviceIdentify();
        // A success that did not time out clears the device's mark, so a later failure gets its
        // own retry.
        if (TLVUtils.getErrorCodeFromData(data) == 100000 && !TLVUtils.isTimeOut(data)) {
            mTimeRetryDevices.remove(identify);
            return false;
        }
        // On a second failure in a row the mark is cleared and false returned, so the reply takes
        // the normal path. Trace: fail and resend, fail again and pass on; a further failure then
        // starts a new retry.
        if (mTimeRetryDevices.contains(identify)) {
            mTimeRetryDevices.remove(identify);
            return false;
        }
        mTimeRetryDevices.add(identify);
        TdLogUtil.i(TAG, "time setting failed, send again");
        // data[1] is the failed command, so 5 is retried as 5 and 50 as 50.
        sendTimeCommand(deviceInfo, data[1]);
        return true;
    }

    /**
     * Logs the memory the app uses; it rides on the once-a-minute tick.
     */
    public void processMemoryCheck(List<DeviceInfo> list) {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free memory, in KB; a null list counts as 0 devices.
        TdLogUtil.d(TAG, "memory used ", (runtime.totalMemory() - runtime.freeMemory()) / 1024, "KB, devices ",
                list == null ? 0 : list.size());
    }

    /**
     * Sets the time (5.1.5) on the connected active devices that support time setting.
     */
    public void sendTimeSync(Intent intent, boolean sendCommandValid, List<DeviceInfo> list) {
        for (DeviceInfo deviceInfo : getConnectedActiveDevices(list)) {
            // getDeviceCapability never returns null, so a device without a stored capability is
            // judged by a default one.
            if (DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify()).isSupportTimeSetting()) {
                sendTimeCommand(deviceInfo, 5);
            }
        }
    }

    /**
     * Sets the time with the smart watch command (5.1.50) on the connected active devices that
     * list it but not the plain time setting.
     */
    public void sendTimeSyncToSmartWatch(Intent intent, boolean sendCommandValid, List<DeviceInfo> list) {
        for (DeviceInfo deviceInfo : getConnectedActiveDevices(list)) {
            // The time-setting condition is the opposite of the one in sendTimeSync, so calling
            // both sends each device at most one of the two commands.
            if (!DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify()).isSupportTimeSetting()
                    && BTHandshakeManager.isSupportedCommand(1, 50, null)) {
                sendTimeCommand(deviceInfo, 50);
            }
        }
    }

    private List<DeviceInfo> getConnectedActiveDevices(List<DeviceInfo> list) {
        List<DeviceInfo> devices = new ArrayList<>();
        if (list != null) {
            for (DeviceInfo deviceInfo : list) {
                // Both active state 1 and connect state 2 are required; a null list gives no
                // devices.
                if (deviceInfo.getDeviceActiveState() == 1 && deviceInfo.getDeviceConnectState() == 2) {
                    devices.add(deviceInfo);
                }
            }
        }
        return devices;
    }

    /**
     * The time frame of HiChain3Client (tag 1: seconds, tag 2: time zone) under the given
     * command of service 1.
     */
    private void sendTimeCommand(DeviceInfo deviceInfo, int commandId) {
        BTDeviceCommand command = HiChain3Client.setBTDeviceGATTTime();
        byte[] content = command.getDataContent();
        // Byte 1 is the command id after the service byte, the same layout handlerSetTimeRetry
        // reads. One builder thus serves both 5 and 50, and the command id field is set to match.
        content[1] = (byte) commandId;
        command.setCommandID(commandId);
        command.setIdentify(deviceInfo.getDeviceIdentify());
        getBtSdkApi().sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
    }

    /**
     * 5.1.2 reply: asks for the commands of the services the device supports (5.1.3).
     */
    public void handleGetServiceIdListInfo(DeviceInfo deviceInfo, byte[] data, List<DeviceInfo> list) {
        // A timed-out 5.1.2 reply ends the handshake as failed instead of asking 5.1.3.
        if (BTHandshakeManager.checkTimeOutInfo(null, deviceInfo.getDeviceProtocol(), data)) {
            reportConnectFail(deviceInfo, data, list);
            return;
        }
        List<Integer> services = BTHandshakeManager.resolveServiceIdList(data);
        // With no services parsed there is nothing to ask commands for, so this also counts as a
        // failed handshake.
        if (services.isEmpty()) {
            reportConnectFail(deviceInfo, data, list);
            return;
        }
        BTDeviceCommand command = BTHandshakeManager.requestCommandIdList(services);
        command.setIdentify(deviceInfo.getDeviceIdentify());
        getBtSdkApi().sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
    }

    public void handleSetDeviceTime(DeviceInfo deviceInfo, byte[] data, List<DeviceInfo> list) {
        // Only logs the error code; no state changes.
        TdLogUtil.i(TAG, "set device time result ", TLVUtils.getErrorCodeFromData(data));
    }

    public void handleSetSmartDeviceTime(DeviceInfo deviceInfo, byte[] data, List<DeviceInfo> list) {
        TdLogUtil.i(TAG, "set smart device time result ", TLVUtils.getErrorCodeFromData(data));
    }

    public void handleGetGoldCard(DeviceInfo deviceInfo, byte[] data) {
        TdLogUtil.i(TAG, "gold card reply ", HEXUtils.byteToHex(data));
    }

    /**
     * After 5.1.7: the product type goes into the device, then the service list is asked (5.1.2).
     */
    public void handleGetProductTypeContent(DeviceInfo deviceInfo, byte[] data, JSONObject productJson,
                                            int productType, List<DeviceInfo> list) {
        // The type is stored on the passed object before 5.1.2 goes out, so later steps on that
        // object see it. The status package is not updated here.
        deviceInfo.setProductType(productType);
        BTDeviceCommand command = BTHandshakeManager.requestServiceIdList();
        command.setIdentify(deviceInfo.getDeviceIdentify());
        getBtSdkApi().sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
    }

    /**
     * The handshake failed: the device is marked failed (4) and its link dropped.
     */
    public void reportConnectFail(DeviceInfo deviceInfo, byte[] data, List<DeviceInfo> list) {
        TdLogUtil.w(TAG, "reportConnectFail");
        // The handshake flag in the status package is cleared along with the connect state.
        DeviceStatusPackageMgr.updateHandshakeStatus(deviceInfo.getDeviceIdentify(), false);
        // Both the passed object and the list's matching entry get state 4, since the two may be
        // different objects.
        deviceInfo.setDeviceConnectState(4);
        int index = getDeviceInfoByIdentify(deviceInfo.getDeviceIdentify(), list);
        if (index != -1) {
            list.get(index).setDeviceConnectState(4);
        }
        getBtSdkApi().setDMSHandshakeFail(deviceInfo, 4);
    }

    /**
     * Versions with a known notification fault do not get message support.
     */
    public void refreshLeoProblemCapability(DeviceCapability capability) {
        // Clears message support on the given capability every time; no version is checked here.
        capability.configureSupportMessageSupportInfo(false);
    }

    /**
     * Only one device of a product type is active: the others of that type become inactive.
     */
    public void handleSameTypeDevice(DeviceInfo deviceInfo, List<DeviceInfo> list) {
        for (DeviceInfo usedDevice : list) {
            // Identify is compared ignoring case, so the device itself is never demoted. Only
            // flags change; nothing is disconnected here.
            if (usedDevice.getProductType() == deviceInfo.getProductType()
                    && !usedDevice.getDeviceIdentify().equalsIgnoreCase(deviceInfo.getDeviceIdentify())
                    && usedDevice.getDeviceActiveState() == 1) {
                usedDevice.setDeviceActiveState(0);
            }
        }
    }

    /**
     * Devices the new list makes inactive are disconnected.
     */
    public void unPairBtDevices(List<DeviceInfo> list) {
        for (DeviceInfo deviceInfo : list) {
            // Every entry not in active state 1 is stopped the same way as in updateAndStopState:
            // reconnect off, then disconnect.
            if (deviceInfo.getDeviceActiveState() != 1) {
                getBtSdkApi().setReconnectInfoFlag(false, deviceInfo.getDeviceIdentify());
                getBtSdkApi().disconnectDeviceByMac(deviceInfo.getDeviceIdentify());
            }
        }
    }

    public void clearAutoRemoveDeviceInfo() {
        mAutoRemoveIdentify = "";
    }

    public void saveAutoRemoveDevice(String identify) {
        // Null becomes "", so the TextUtils.isEmpty check in restoreAutoRemoveDeviceConnect covers
        // both.
        mAutoRemoveIdentify = identify == null ? "" : identify;
    }

    /**
     * Brings back the device that was disconnected for another device's mode.
     */
    public void restoreAutoRemoveDeviceConnect(DeviceInfo deviceInfo, List<DeviceInfo> list) {
        // If nothing is saved, or the saved device is the one now given, the saved identify is
        // kept and nothing happens.
        if (TextUtils.isEmpty(mAutoRemoveIdentify) || mAutoRemoveIdentify.equalsIgnoreCase(deviceInfo.getDeviceIdentify())) {
            return;
        }
        int index = getDeviceInfoByIdentify(mAutoRemoveIdentify, list);
        // Cleared before the lookup result is used, so a restore is tried only once, even when the
        // identify is no longer in the list.
        clearAutoRemoveDeviceInfo();
        if (index != -1) {
            list.get(index).setDeviceActiveState(1);
            getBtSdkApi().setCurrentDevice(list.get(index), true);
        }
    }

    public void sendDisconnectBroadcastToEmui(List<DeviceInfo> list) {
        if (list == null) {
            return;
        }
        for (DeviceInfo deviceInfo : list) {
            // Every device is reported with state 3, whatever its real state.
            sendEmuiBroadcast(deviceInfo, 3);
        }
    }

    public void sendConnectBroadcastToEmui(DeviceInfo deviceInfo, List<DeviceInfo> list) {
        // Reports the device's own current state; the list is not read.
        sendEmuiBroadcast(deviceInfo, deviceInfo.getDeviceConnectState());
    }

    private void sendEmuiBroadcast(DeviceInfo deviceInfo, int state) {
        Context context = BaseApplication.getContext();
        // Sent only when there is a context and a device and CommonUtil.isEmui() is true.
        // Receivers must hold LocalBroadcast.PERMISSION_LOCAL_BROADCAST.
        if (context == null || deviceInfo == null || !CommonUtil.isEmui()) {
            return;
        }
        Intent intent = new Intent(ACTION_EMUI_CONNECTION_STATE);
        Bundle bundle = new Bundle();
        bundle.putParcelable("deviceinfo", deviceInfo);
        bundle.putInt("connect_state", state);
        intent.putExtras(bundle);
        context.sendBroadcast(intent, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
    }

    /**
     * Row "is_support_notification" of the notification flags: whether a connected device shows
     * messages.
     */
    public void updateIsSupportNotificationToNotificationFlagsDb(boolean isSupport) {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("value", isSupport ? 1 : 0);
        Uri uri = Uri.parse(CommonConstants.NOTIFICATION_FLAGS_URI);
        try {
            // Works as an upsert: an update that matches no row is followed by an insert that adds
            // the name column.
            if (context.getContentResolver().update(uri, values, "name=?", new String[] {"is_support_notification"}) == 0) {
                values.put("name", "is_support_notification");
                context.getContentResolver().insert(uri, values);
            }
        } catch (RuntimeException e) {
            // A missing provider or denied access surfaces as a RuntimeException and is only
            // logged.
            TdLogUtil.w(TAG, "notification flags not available");
        }
    }

    /**
     * Stops the device: no reconnect, link dropped.
     */
    public void updateAndStopState(DeviceInfo deviceInfo) {
        // Reconnect is turned off before the disconnect; the device's active flag is left as is.
        getBtSdkApi().setReconnectInfoFlag(false, deviceInfo.getDeviceIdentify());
        getBtSdkApi().disconnectDeviceByMac(deviceInfo.getDeviceIdentify());
    }

    public void destroy() {
        // The singleton itself stays, so the next getInstance returns this object with empty
        // state.
        mTimeRetryDevices.clear();
        clearAutoRemoveDeviceInfo();
    }
}

/*
 * Screens messages arriving from a device by their first two bytes (service id and command id)
 * against a whitelist, and acts on whitelisted ones by parsing the TLV payload that follows those
 * bytes. responseDataReceived is the entry point. It dispatches to handlers that answer a
 * handset-info request, report wear state, trigger a time sync, or broadcast a reset or unpair
 * event. It returns false for a whitelisted message and true for everything else, including null
 * or short messages. WHITE_COMMAND_MAP is the shared state: the static initializer fills it and
 * isInWhiteList reads it. getHandsetInfo builds a PhoneInfo, serializes only the tags the device
 * asked for, and sends it back as service 0x01, command 0x10.
 */
package com.altania.tdservicesmgr.manager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddeviceconfigmgr.PhoneInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.TdGeneralEventReportMgr;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class DataReceivedResponse
{
    private static final String TAG = "DataReceivedResponse";

    public static final String RESETFACTORY = "resetFactory";

    public static final String CANCASEL_PAIRED = "cancelPaired";

    public static final String WEAR_STATE = "wearStatus";

    /**
     * Used both as the TLV tag (1) that every handler looks for and, in responseResetFactory, as
     * the value that means the pairing was cancelled.
     */
    private static final int CANCASEL_PAIRED_COMMAND = 1;

    /**
     * Value of the tag-1 TLV in a 0x1a/0x06 message that signals a factory reset.
     */
    private static final int RESETFACTORY_COMMAND = 0;

    private static final String ACTION_DEVICE_STATUS_CHANGED = "com.altania.wear.action.DEVICE_STATUS_CHANGED";

    // A handset-info request containing this tag is not answered
    private static final String TLV_TAG_DEVICE_ITEM = "7F";

    /**
     * Command id under service 0x01 carrying the device's wear state.
     */
    private static final int SERVICEID_COMMAND_WEAR_STATE = 0x3d;

    /**
     * Command id under service 0x01 asking the phone to sync time.
     */
    private static final int SERVICEID_COMMAND = 0x36;


    /**
     * Maps a service id to its allowed command ids; filled in the static initializer and read by
     * isInWhiteList.
     */
    public static final Map<Integer, Set<Integer>> WHITE_COMMAND_MAP = new HashMap<Integer, Set<Integer>>(16);

    /**
     * datareceived response result
     *
     * @param deviceInfo
     * @param message
     * @return boolean
     */
    public static boolean responseDataReceived(DeviceInfo deviceInfo, byte[] message)
    {
        // At least three bytes are required, so a message holding only the two header bytes is not
        // handled and yields true.
        if ((null != message) && (2 < message.length))
        {
            // Java bytes are signed, so a header byte of 0x80 or above becomes negative (0x9A
            // gives -102) and matches no whitelist key.
            int serviceId = message[0];
            int commandId = message[1];
            if (isInWhiteList(serviceId, commandId))
            {
                if (0x01 == serviceId)
                {
                    if (0x10 == commandId)
                    {
                        responseHandInfo(serviceId, commandId, message);
                    }
                    else if (SERVICEID_COMMAND_WEAR_STATE == commandId)
                    {
                        responseWearStateInfo(deviceInfo, serviceId, commandId, message);
                    }
                    else if (SERVICEID_COMMAND == commandId)
                    {
                        responseSyncTimeInfo(deviceInfo, message);
                    }
                }
                else if (0x1a == serviceId)
                {
                    if (0x06 == commandId)
                    {
                        responseResetFactory(deviceInfo, message);
                    }
                }
                // Every whitelisted pair has a branch above, so reaching here means the message
                // was dispatched.
                return false;
            }
        }
        return true;
    }

    /**
     * responseResetFactory bytes
     *
     * @param deviceInfo
     * @param message
     * @return void
     */
    public static void responseResetFactory(DeviceInfo deviceInfo, byte[] message)
    {
        // Hex text has two characters per byte, so dropping four characters removes the service
        // and command bytes before TLV parsing.
        String messagelHex = HEXUtils.byteToHex(message).substring(4);
        try
        {
            List<TLV> tlvList = new TLVUtils().builderTlvList(messagelHex).getTlvs();
            for (TLV tlv : tlvList)
            {
                // Only TLVs with tag 1 are acted on; other tags are skipped.
                if (CANCASEL_PAIRED_COMMAND == tlv.getIntTag())
                {
                    // The value is read as hex: "00" gives 0 (factory reset) and "01" gives 1
                    // (pairing cancelled).
                    int subTlvTagInt = Integer.parseInt(tlv.getValue(), 16);
                    if (RESETFACTORY_COMMAND == subTlvTagInt)
                    {
                        TdLogUtil.w(TAG, "notify reset factory");
                        Intent resetfactoryIntent = new Intent(ACTION_DEVICE_STATUS_CHANGED);
                        resetfactoryIntent.putExtra("deviceName", deviceInfo.getDeviceName());
                        resetfactoryIntent.putExtra("deviceId", deviceInfo.getDeviceIdentify());
                        resetfactoryIntent.putExtra("item", RESETFACTORY);
                        // Only receivers holding LocalBroadcast.PERMISSION_RECEIVE_BROADCAST get
                        // this broadcast.
                        BaseApplication.getContext()
                            .sendBroadcast(resetfactoryIntent, LocalBroadcast.PERMISSION_RECEIVE_BROADCAST);
                    }
                    else if (CANCASEL_PAIRED_COMMAND == subTlvTagInt)
                    {
                        TdLogUtil.w(TAG, "notify CANCEL_PAIRED");
                        Intent notifyIntent = new Intent(ACTION_DEVICE_STATUS_CHANGED);
                        notifyIntent.putExtra("deviceName", deviceInfo.getDeviceName());
                        notifyIntent.putExtra("deviceId", deviceInfo.getDeviceIdentify());
                        notifyIntent.putExtra("item", CANCASEL_PAIRED);
                        BaseApplication.getContext()
                            .sendBroadcast(notifyIntent, LocalBroadcast.PERMISSION_RECEIVE_BROADCAST);
                    }
                    else
                    {
                        TdLogUtil.d(TAG, "responseResetFactory other "  + messagelHex);
                    }
                }
            }
        }
        catch (TLVException e)
        {
            // builderTlvList throws before the loop starts, so a payload that can't be parsed
            // sends no broadcast.
            TdLogUtil.e(TAG, "responseResetFactory error e = ", e.getMessage());
        }
    }

    /**
     * responseSyncTimeInfo bytes
     *
     * @param deviceInfo
     * @param message
     * @return void
     */
    public static void responseSyncTimeInfo(DeviceInfo deviceInfo, byte[] message)
    {
        String messagelHex = HEXUtils.byteToHex(message).substring(4);
        try
        {
            List<TLV> tlvList = new TLVUtils().builderTlvList(messagelHex).getTlvs();
            for (TLV tlv : tlvList)
            {
                if (CANCASEL_PAIRED_COMMAND == tlv.getIntTag())
                {
                    int syncTimeStatusInt = Integer.parseInt(tlv.getValue(), 16);
                    // A status of 1 makes TdDeviceMgr send a time-sync command, driven by an
                    // intent with the TIME_SET action.
                    if (1 == syncTimeStatusInt)
                    {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.TIME_SET");
                        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendSyncTimeCommand(intent, true);
                    }
                    else
                    {
                        TdLogUtil.d(TAG, "responseSyncTimeInfo other ", syncTimeStatusInt);
                    }
                }
            }
        }
        catch (TLVException e)
        {
            TdLogUtil.e(TAG, "responseSyncTimeInfo error e = ", e.getMessage());
        }
    }

    /**
     * responseWearStateInfo
     *
     * @param serviceId
     * @param commandId
     * @param message
     * @return void
     */
    public static void responseWearStateInfo(DeviceInfo deviceInfo, int serviceId, int commandId, byte[] message)
    {
        String messagelHex = HEXUtils.byteToHex(message).substring(4);
        final int wornValue = 1;
        // Stays 0 if no tag-1 TLV is present or parsing fails, and 0 is then what gets reported.
        int wearStateInt = 0;
        try
        {
            List<TLV> tlvList = new TLVUtils().builderTlvList(messagelHex).getTlvs();
            for (TLV tlv : tlvList)
            {
                if (CANCASEL_PAIRED_COMMAND == tlv.getIntTag())
                {
                    // The device's value is remapped: 2 is reported as 1 (worn) and anything else
                    // as 2; for example "02" gives "1" and "01" gives "2". If several tag-1 TLVs
                    // appear, the last one wins.
                    int wearState = Integer.parseInt(tlv.getValue(), 16);
                    if (2 == wearState)
                    {
                        wearStateInt = wornValue;
                    }
                    else
                    {
                        wearStateInt = 2;
                    }
                }
            }
        }
        catch (TLVException e)
        {
            TdLogUtil.e(TAG, "responseWearStateInfo error e = ", e.getMessage());
        }
        // The broadcast goes out even after a parse error, in which case it carries "0".
        TdLogUtil.i(TAG, "device report wear state", wearStateInt);
        TdGeneralEventReportMgr.getInstance()
            .sendEventBroadcast(deviceInfo.getDeviceName(), WEAR_STATE, String.valueOf(wearStateInt));
    }

    /**
     * Runs when the class loads, so the map is populated before isInWhiteList can first read it.
     * The sets' initial capacity of 2 only affects sizing, not contents.
     */
    static
    {
        Set<Integer> commandIds = new HashSet<Integer>(2);
        commandIds.add(0x10);
        commandIds.add(0x3d);
        commandIds.add(0x36);
        WHITE_COMMAND_MAP.put(0x01, commandIds);

        Set<Integer> otherCommandIds = new HashSet<Integer>(2);
        otherCommandIds.add(0x6);
        WHITE_COMMAND_MAP.put(0x1a, otherCommandIds);
    }

    public static boolean isInWhiteList(int serviceId, int commandId)
    {
        // Despite its name, this holds the allowed command ids for the given service, or null for
        // an unknown service.
        Set<Integer> subsClientPkgName = WHITE_COMMAND_MAP.get(serviceId);
        if (null == subsClientPkgName)
        {
            return false;
        }
        if (subsClientPkgName.contains(commandId))
        {
            return true;
        }
        return false;
    }

    /**
     * responseHandInfo
     *
     * @param serviceId
     * @param commandId
     * @param message
     * @return void
     */
    public static void responseHandInfo(int serviceId, int commandId, byte[] message)
    {
        // Repeats the dispatcher's check so that direct callers with any other pair get no reply.
        if ((0x01 != serviceId) || (0x10 != commandId))
        {
            return;
        }
        String messagelHex = HEXUtils.byteToHex(message);
        messagelHex = messagelHex.substring(4, messagelHex.length());
        List<Integer> tagList = new ArrayList<Integer>(16);
        int tempTag;
        boolean isDeviceItemLarge = false;
        try
        {
            List<TLV> tlvList = new TLVUtils().builderTlvList(messagelHex).getTlvs();
            for (TLV tlv : tlvList)
            {
                // The tag is read as hex, so "7F" becomes 127 when compared below.
                tempTag = Integer.parseInt(tlv.getTag(), 16);
                if (Integer.parseInt(TLV_TAG_DEVICE_ITEM, 16) == tempTag)
                {
                    // A 7F tag cancels the whole reply, but the loop still goes on collecting the
                    // other tags.
                    isDeviceItemLarge = true;
                    continue;
                }
                tagList.add(Integer.parseInt(tlv.getTag(), 16));
            }
        }
        catch (TLVException e)
        {
            // A parse error leaves tagList empty, and getHandsetInfo is still called with that
            // empty list.
            TdLogUtil.e(TAG, "getHandsetInfo() error e = ", e.getMessage());
        }
        if (!isDeviceItemLarge)
        {
            getHandsetInfo(tagList);
        }
    }

    /**
     * getHandsetInfo
     *
     * @param tagList
     * @return void
     */
    public static void getHandsetInfo(List<Integer> tagList)
    {
        TdLogUtil.i(TAG, "getHandsetInfo() in");
        // The reply uses the same service and command ids as the request it answers.
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(0x01);
        deviceCommand.setCommandID(0x10);
        PhoneInfo phoneInfoMSG = new PhoneInfo();
        // Each Build string is stored as hex text, which is how PhoneInfo fields are set
        // throughout.
        phoneInfoMSG.setBoard(HEXUtils.stringToHex(Build.BOARD));
        phoneInfoMSG.setBrand(HEXUtils.stringToHex(Build.BRAND));
        phoneInfoMSG.setDevice(HEXUtils.stringToHex(Build.DEVICE));
        phoneInfoMSG.setType(HEXUtils.stringToHex(Build.MODEL));
        phoneInfoMSG.setHardware(HEXUtils.stringToHex(Build.HARDWARE));
        phoneInfoMSG.setProduct(HEXUtils.stringToHex(Build.PRODUCT));
        phoneInfoMSG.setManufacturer(HEXUtils.stringToHex(Build.MANUFACTURER));
        phoneInfoMSG.setReleaseVersion(HEXUtils.stringToHex(Build.VERSION.RELEASE));
        phoneInfoMSG.setSdk(HEXUtils.intToHex(Build.VERSION.SDK_INT));
        phoneInfoMSG.setEmuiVersion(HEXUtils.intToHex(phoneInfoMSG.getPhoneEmuiVersion()));
        phoneInfoMSG.setAppVersionCode(
            HEXUtils.intToHex(
                CommonUtil.getAppVersion(BaseApplication.getContext()) + 1300102300));
        // getCountryCode has an empty body, so this call leaves phoneInfoMSG unchanged.
        getCountryCode(phoneInfoMSG);
        phoneInfoMSG.setDeviceTime(phoneInfoMSG.getTimeHex());
        phoneInfoMSG.setDeviceTimeZone(phoneInfoMSG.getTimeZoneHex());
        String versionName;
        try
        {
            versionName = HEXUtils.stringToHex(BaseApplication.getContext().getPackageManager().getPackageInfo(BaseApplication.getContext().getPackageName(), 0).versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            TdLogUtil.e(TAG, "getHandsetInfo() e NameNotFoundException");
            // An empty version string is stored if the package lookup fails.
            versionName = "";
        }
        phoneInfoMSG.setVersion(versionName);
        phoneInfoMSG.setConnectMode(HEXUtils.intToHex(2));
        phoneInfoMSG.setHealthStatus(HEXUtils.intToHex(phoneInfoMSG.getWearAppStatus()));
        // The buffer is sized by getPhoneInfoBytesSize for the same tag list that convert2Bytes
        // then writes. Both calls must agree on which fields go in, or the buffer will be too
        // small or left partly unfilled.
        ByteBuffer byteBuffer = ByteBuffer.allocate(phoneInfoMSG.getPhoneInfoBytesSize(tagList));
        phoneInfoMSG.convert2Bytes(tagList, byteBuffer);
        // array() returns the whole backing array, so the data length equals the allocated size.
        deviceCommand.setDataLen(byteBuffer.array().length);
        deviceCommand.setDataContent(byteBuffer.array());
        TdLogUtil.i(TAG, "deviceCommand", deviceCommand);
        // Sends the finished command to the device through TdDeviceMgr.
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(deviceCommand);
    }

    /**
     * Has an empty body; getHandsetInfo calls it while building the reply, and it changes nothing
     * on the PhoneInfo.
     */
    public static void getCountryCode(PhoneInfo phoneInfo)
    {
    }

}

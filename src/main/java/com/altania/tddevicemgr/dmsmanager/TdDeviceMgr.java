/*
 * Keeps the list of used Bluetooth devices for a single manager instance, saves it to shared
 * preferences on a background thread, and runs the connection handshake and command traffic for
 * those devices. SDK connection-state and data events enter through mDeviceStateCallback. While a
 * device's handshake flag is set, its frames are routed by their first two bytes to handlers that
 * each send the next request, until handleHandshakeSuccess clears the flag and merges the device
 * into mDeviceInfoList. Later frames go to the time-sync retry check, custom-command listeners,
 * the client callback and the OTA parser. INSTANCE_LOCK guards both the instance and the list, and
 * per-device status lives in DeviceStatusPackageMgr and sUsedDeviceStatus.
 */
package com.altania.tddevicemgr.dmsmanager;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.altania.callback.OtaResultCallbackInterface;
import com.altania.callback.TdP2PListener;
import com.altania.constants.ProductUtil;
import com.altania.datatype.DulSocketStruct;
import com.altania.dmsdatatype.callback.DeviceStateCallback;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbtsdk.btcommon.BTDeviceMgrUtil;
import com.altania.tdbtsdk.btcommon.BTHandshakeManager;
import com.altania.tdbtsdk.btcommon.BTHandshakeManagerHelp;
import com.altania.tdbtsdk.btcommon.EncryptUtil;
import com.altania.tdbtsdk.btcommon.ParseDeviceCapability;
import com.altania.tdbtsdk.btdatatype.callback.IAddDeviceStateCallback;
import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceBondStateCallback;
import com.altania.tdbtsdk.btdatatype.callback.IBTDeviceStateCallback;
import com.altania.tdbtsdk.btdatatype.constant.ConnectErrorCode;
import com.altania.tdbtsdk.btdatatype.datatype.BTDeviceCommand;
import com.altania.tdbtsdk.btsdkapi.BTSDKApi;
import com.altania.tdbtsdk.hichain.HiChain3Client;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.LocalBroadcast;
import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.DeviceParameter;
import com.altania.tdcommonmodel.datatypes.HeartDeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tddataaccessmodel.utils.StorageParams;
import com.altania.tddeviceconfigmgr.CommandCallback;
import com.altania.tddeviceconfigmgr.ServiceCallback;
import com.altania.tddeviceconfigmgr.TdDeviceConfigManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DataOtaParametersV2;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceStatusPackageData;
import com.altania.tddeviceswitchmgr.TdDeviceSwitchManager;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdmgr.TdFontManager;
import com.altania.tdservicesmgr.IBaseCallback;
import com.altania.wear.utils.GlobalUtils;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TdDeviceMgr {
    /**
     * sUsedDeviceStatus:status packages of the used devices.
     **/
    public static final ConcurrentHashMap sUsedDeviceStatus = new ConcurrentHashMap(24);
    /**
     * lock for the instance and the device list.
     **/
    public static final Object INSTANCE_LOCK = new Object();
    /**
     * TdDeviceMgr.
     **/
    public static TdDeviceMgr sInstance = null;
    /**
     * sTdDevicePartMgr.
     **/
    public static TdDevicePartMgr sTdDevicePartMgr = null;
    /**
     * Client callback for asset file results. setAwFileCallback stores it, and
     * mAwAssetFileCallback forwards to it only responses whose data is a String.
     */
    public IBaseCallback mAssetFileCallback;
    /**
     * Created on first use by getHandler on its own thread. It carries the delayed BOND_NONE
     * messages queued by mBtDeviceBondStateCallback.
     */
    public TdDeviceMgrHandler mHandler;
    public HandlerThread mHandlerThread;
    /**
     * At most one transfer object is kept. sendOtaFileData destroys the previous one before
     * creating another, and otherCommandReceivedMethod hands every non-handshake frame to it while
     * it is set.
     */
    public OtaTransferFile mOtaTransferFile;
    /**
     * used devices.
     **/
    public CopyOnWriteArrayList<DeviceInfo> mDeviceInfoList = new CopyOnWriteArrayList<>();
    public BTSDKApi mBtSdkApi = null;
    /**
     * Identify of the used device whose last bond state was BOND_NONE. A later non-NONE state for
     * the same identify cancels the pending removal and resets this field to an empty string.
     */
    public String mLastBondNoneMac = "";
    public BTDeviceMgrUtil mBtDeviceMgrUtil = BTDeviceMgrUtil.getBTDeviceMgrUtilInstance();
    /**
     * Caller's OTA callback, set in sendOtaFileData before the transfer starts. mOtaCallback calls
     * it without a null check, so it has to be set before a transfer reports anything.
     */
    public OtaResultCallbackInterface mOtaClientCallback = null;
    /**
     * Adapter handed to the SDK by setAwFileCallback. It drops non-String data, and it logs a
     * RemoteException from the client callback instead of letting it propagate to the caller.
     */
    public IBaseResponseCallback mAwAssetFileCallback = new IBaseResponseCallback() {
        @Override
        public void onResponse(int errorCode, Object data) {
            try {
                if (mAssetFileCallback != null && data instanceof String) {
                    mAssetFileCallback.onResponse(errorCode, (String) data);
                }
            } catch (RemoteException remoteException) {
                TdLogUtil.e("TdDeviceMgr", "exception remoteException");
            }
        }
    };

    /**
     * Wrapper passed to OtaTransferFile. It forwards each event to mOtaClientCallback and clears
     * the per-device OTA flag when the transfer ends, which lets sendDeviceCommand send ordinary
     * commands again.
     */
    public OtaResultCallbackInterface mOtaCallback = new OtaResultCallbackInterface() {
        @Override
        public void onFileTransferState(String macAddress, int persent) {
            int percent = persent;
            // Progress above 100 is reported as 100. For example, 104 reaches the client as 100
            // and also triggers the completion step below.
            if (percent > 100) {
                percent = 100;
            }

            TdLogUtil.i("TdDeviceMgr", "iOtaResultCallback onFileTransferState percentage" + percent);
            mOtaClientCallback.onFileTransferState(macAddress, percent);

            // Only an exact 100 ends the OTA state here; intermediate percentages leave the flag
            // set.
            if (percent == 100) {
                DeviceStatusPackageMgr.updateOtaStatus(macAddress, false);
            }
        }

        @Override
        public void onUpgradeFailed(String macAddress, int errorCode, String data) {
            // A failed upgrade and a file-check response both end the OTA state, whatever the
            // error code or check result.
            mOtaClientCallback.onUpgradeFailed(macAddress, errorCode, data);
            TdLogUtil.w("TdDeviceMgr", "iOtaResultCallback onUpgradeFailed errorCode" + errorCode);
            TdLogUtil.w("TdDeviceMgr", "iOtaResultCallback onUpgradeFailed errorMessage" + data);
            DeviceStatusPackageMgr.updateOtaStatus(macAddress, false);
        }

        @Override
        public void onFileRespond(String macAddress, int checkResult) {
            mOtaClientCallback.onFileRespond(macAddress, checkResult);
            TdLogUtil.i("TdDeviceMgr", "iOtaResultCallback onFileRespond checkResult" + checkResult);
            DeviceStatusPackageMgr.updateOtaStatus(macAddress, false);
        }
    };
    /**
     * Listens for bond changes from BTDeviceMgrUtil. Used devices get a grace period before they
     * are removed; other devices go straight to onBTDeviceBondNone.
     */
    public final IBTDeviceBondStateCallback mBtDeviceBondStateCallback = new IBTDeviceBondStateCallback() {

        @Override
        public void onBTDeviceBondStateChanged(String identify, String bdName, int bondState) {
            TdLogUtil.w("TdDeviceMgr", "onBTDeviceBondStateChanged ", bdName, bondState);
            // getUsedDeviceInfoInner matches identifiers without regard to case and returns null
            // for an empty identify, so an empty identify takes the else branch.
            if (getUsedDeviceInfoInner(identify) != null) {
                // A used device is removed only if BOND_NONE is not followed by another bond state within 3 s.
                if (bondState == BluetoothDevice.BOND_NONE) {
                    mLastBondNoneMac = identify;
                    Message message = Message.obtain();
                    message.what = bondState;
                    message.obj = identify;
                    // The message's what is the bond state itself. TdDeviceMgrHandler therefore
                    // sees BOND_NONE after 3000 ms and calls onBTDeviceBondNone with the identify
                    // held in obj.
                    getHandler().sendMessageDelayed(message, 3000L);
                } else if (identify.equalsIgnoreCase(mLastBondNoneMac)) {
                    TdLogUtil.w("TdDeviceMgr", "onBTDeviceBondNone canceled ", bdName, bondState);
                    // removeMessages matches on what only, so it drops every pending BOND_NONE
                    // message in the queue, whichever identify it carries.
                    getHandler().removeMessages(BluetoothDevice.BOND_NONE);
                    mLastBondNoneMac = "";
                }
            } else {
                if (bondState == BluetoothDevice.BOND_NONE) {
                    // A device that is not in the used list is passed on at once, without the
                    // delay.
                    onBTDeviceBondNone(identify, bdName);
                }
            }
        }
    };

    /**
     * Removes the device with this identify by building a copy of the list without it and passing
     * the copy to setUsedDeviceList. Each stored entry's identify is dereferenced, so every entry
     * must have one.
     */
    public final void onBTDeviceBondNone(final String identify, final String bdName) {
        TdLogUtil.i("TdDeviceMgr", "enter onBTDeviceBondNone ", bdName);
        int index = sTdDevicePartMgr.getDeviceInfoByIdentify(identify, mDeviceInfoList);
        if (index != -1) {
            TdLogUtil.i("TdDeviceMgr", "need to remove device.");
            // The copy holds what createDeviceInfo returns, not the live entries. Its size decides
            // which path setUsedDeviceList takes.
            CopyOnWriteArrayList deviceInfoListTemps = new CopyOnWriteArrayList();

            synchronized (getDeviceInfoListHandle()) {
                for (DeviceInfo deviceInfo : mDeviceInfoList) {
                    if (!deviceInfo.getDeviceIdentify().equalsIgnoreCase(identify)) {
                        DeviceInfo deviceInfoTemp = sTdDevicePartMgr.createDeviceInfo(deviceInfo);
                        deviceInfoListTemps.add(deviceInfoTemp);
                    } else {
                        // a device of bluetooth type 2 is not removed here
                        if (deviceInfo.getDeviceBTType() == 2) {
                            // Returning here also skips setUsedDeviceList, so the list and storage
                            // stay as they were and the partly built copy is dropped.
                            return;
                        }
                        TdLogUtil.d("TdDeviceMgr", "enter else branch.");
                    }
                }
            }

            // Whenever an entry matched, the copy is shorter than mDeviceInfoList, which sends
            // setUsedDeviceList down its removeUsedDevice path with isSwitch false.
            setUsedDeviceList(deviceInfoListTemps, false);
        }
    }

    /**
     * Handles timezone, time-set, date and per-minute tick broadcasts. Ticks also run the part
     * manager's memory check and reach the time sync only after a clock jump; the other actions
     * always reach sendSyncTimeCommand, with sendCommandValid false.
     */
    public final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
        // Formatted wall-clock text from the last handled broadcast. It is empty until the first
        // broadcast arrives.
        public String lastSyncTime = "";

        @Override
        public void onReceive(Context context, Intent tdintent) {
            if (tdintent == null) {
                return;
            }
            // formatG writes local time and formatF parses with a zero offset. Both strings
            // compared below are parsed by formatF, so the offset cancels out in their difference.
            DateFormat formatG = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat formatF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // set time zone to UTC+0.
            formatF.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String nowTime = formatG.format(new Date());
            Date nowDate;
            Date lastDate;
            boolean sendCommandValid = false;

            if (Intent.ACTION_TIME_TICK.equals(tdintent.getAction())) {
                if (sTdDevicePartMgr != null) {
                    sTdDevicePartMgr.processMemoryCheck(mDeviceInfoList);
                }
                // The first tick after start only records the time, because there is nothing yet
                // to compare it with.
                if ("".equals(lastSyncTime)) {
                    lastSyncTime = nowTime;
                    return;
                }
                try {
                    // 与上一次的时间相差超过25分钟时才需要同步时间
                    nowDate = formatF.parse(nowTime);
                    lastDate = formatF.parse(lastSyncTime);
                    long diff = nowDate.getTime() - lastDate.getTime();
                    // Integer division truncates, so a gap of 25 minutes 59 seconds gives 25 and
                    // does not count as a jump.
                    long diffValue = (diff / 1000 / 60);
                    // Ticks come about a minute apart and give 1. Only a change of more than 25
                    // minutes either way sets sendCommandValid, for example the clock moving from
                    // 10:00 to 10:30 between ticks, which gives 30.
                    if (diffValue > 25 || diffValue < -25) {
                        sendCommandValid = true;
                    } else {
                        lastSyncTime = nowTime;
                        return;
                    }
                } catch (ParseException e) {
                    // A string that fails to parse is treated like a small gap: the time is
                    // recorded and nothing is sent.
                    lastSyncTime = nowTime;
                    return;
                }

            }

            // The tick path reaches this line only after a jump; every other action reaches it
            // unconditionally.
            lastSyncTime = nowTime;
            sendSyncTimeCommand(tdintent, sendCommandValid);

        }
    };
    /**
     * On a locale change, sends the current system language to the connected device through
     * TdFontManager. The reply is only logged.
     */
    public BroadcastReceiver mLocalChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent tdintent) {
            if (tdintent == null) {
                return;
            }
            if (Intent.ACTION_LOCALE_CHANGED.equals(tdintent.getAction())) {
                //语言改变
                DeviceInfo deviceInfo = getConnectDeviceInfoInner();
                // getConnectDeviceInfoInner can fall back to GlobalUtils.getCurDeviceInfo, so the
                // state check keeps the language from being sent to a device that is not in state
                // 2.
                if (deviceInfo != null
                        && deviceInfo.getDeviceConnectState() == 2) {
                    String language = TdFontManager.getLanguage();
                    TdLogUtil.i("TdDeviceMgr", "setLanguage ", language);
                    // The unit argument is passed as 0. Errors are logged and not retried.
                    TdFontManager.getInstance().setLanguageAndUnit(deviceInfo.getDeviceIdentify(), language, 0, new IBaseResponseCallback() {
                        @Override
                        public void onResponse(int errorCode, Object data) {
                            TdLogUtil.w("TdDeviceMgr", "setLanguage ", errorCode, data);
                        }
                    });
                }

            }
        }
    };
    /**
     * Application context used for receivers, broadcasts and preferences. The register methods
     * skip registration when it is null.
     */
    public Context mContext = BaseApplication.getContext();
    /**
     * Single client that receives non-handshake data. registerDeviceStateCallback sets it and
     * unRegisterDeviceStateCallback clears it; while it is null, incoming data only produces a
     * warning.
     */
    public DeviceStateCallback mDeviceStateClientCallback;
    /**
     * Dedicated thread on which both setUsedDevicesToStorage variants write the list to
     * preferences. Writes run in the order they were posted.
     */
    public HandlerThread mSaveDataThread;
    public Handler mSaveDataHandler;

    /**
     * TdDeviceMgr.
     **/
    public TdDeviceMgr() {
        // Runs once, under INSTANCE_LOCK, from getInstance. The list lock is the same object, so
        // the synchronized blocks reached from here re-enter it without blocking.
        TdLogUtil.warning("02", 0, "TdDeviceMgr", "Init HwDevicePartMgr.");
        checkProcessValid();
        // From this point on, state and data reports from the SDK reach mDeviceStateCallback.
        mBtSdkApi = BTSDKApi.getBTSDKAPiInstance(mContext);
        mBtSdkApi.registerBTDeviceStateCallBack(mDeviceStateCallback);
        //hichain需要在此注册透传接口
        HiChain3Client.setBtDeviceStateCallBack(mDeviceStateCallback);
        TdLogUtil.w("TdDeviceMgr", "acme Init setBtDeviceStateCallBack.");
        // Later steps such as getActiveDevicesIndex below need this to be set first.
        sTdDevicePartMgr = TdDevicePartMgr.getInstance();
        mDeviceStateClientCallback = null;

        // The save thread must be running before the restore below, because setUsedDeviceList can
        // end in setUsedDevicesToStorage, which posts to mSaveDataHandler.
        mSaveDataThread = new HandlerThread("save_dms_data");
        mSaveDataThread.start();
        mSaveDataHandler = new Handler(mSaveDataThread.getLooper());

        // 初始化时候从存储恢复数据
        if (mDeviceInfoList != null) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to find last active device.");

            // getUsedDevicesFromStorage sets connect state 3 on every restored entry, whatever
            // state it was saved with.
            getUsedDevicesFromStorage();
            // 发现有活跃设备则需要在BtSdkApi设定当前设备
            if (!sTdDevicePartMgr.getActiveDevicesIndex(mDeviceInfoList).isEmpty()) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Find active device.");
                // Passing the list itself makes both sizes equal. setUsedDeviceList therefore
                // takes its same-size branch and re-selects the active devices with isSwitch true.
                setUsedDeviceList(mDeviceInfoList, true);
            }
        }

        // Receivers are registered after the list is restored, so the first tick already sees the
        // loaded devices.
        registerTimeChangedReceiver();
        registerLocalChangedReceiver();
        if (null != mBtDeviceMgrUtil) {
            // Bond changes are observed only when the util instance exists.
            mBtDeviceMgrUtil.registerBTDeviceBondStateCallBack(mBtDeviceBondStateCallback);
        }
    }

    /**
     * Passes the flag and the live list to both time-sync senders of the part manager. Nothing is
     * sent when the part manager is not set.
     */
    public void sendSyncTimeCommand(Intent tdintent, boolean sendCommandValid) {
        if (sTdDevicePartMgr != null) {
            sTdDevicePartMgr.sendTimeSync(tdintent, sendCommandValid, mDeviceInfoList);
            sTdDevicePartMgr.sendTimeSyncToSmartWatch(tdintent, sendCommandValid, mDeviceInfoList);
        }
    }

    /**
     * Entry point for SDK events. Each method only delegates to the matching ...Method of this
     * class.
     */
    public IBTDeviceStateCallback mDeviceStateCallback = new IBTDeviceStateCallback() {

        @Override
        public void onDeviceConnectionStateChanged(DeviceInfo deviceInfo, int newState) {
            onDeviceConnectionStateChangedMethod(deviceInfo, newState);
        }

        @Override
        public void onDataReceived(DeviceInfo deviceInfo, int i, byte[] bytes) {
            onDataReceivedMethod(deviceInfo, i, bytes);
        }

        @Override
        public void disconnectBluetooth(DeviceInfo deviceInfo, int i) {
            disconnectBluetoothMethod(deviceInfo, i);
        }
    };

    /**
     * Logs the start of connecting (state 1) and of a connection (state 2), then handles the state
     * in onDeviceConnectionStateChangedpart1.
     */
    public final void onDeviceConnectionStateChangedMethod(DeviceInfo deviceInfo, int newState) {
        TdLogUtil.info("02", 1, "TdDeviceMgr", "enter onDeviceConnectionStateChanged() with state", newState);

        if (newState == 1) {
            TdLogUtil.i("TdDeviceMgr", "mDeviceStateCallback device start connecting, time", System.currentTimeMillis());
        }

        if (newState == 2) {
            TdLogUtil.e("TdDeviceMgr", "mDeviceStateCallback device connected, time", System.currentTimeMillis());

            // The returned instance is discarded, so the call matters only for whatever
            // getInstance does on first use.
            TdDeviceConfigManager.getInstance();
        }

        onDeviceConnectionStateChangedpart1(deviceInfo, newState);

    }

    /**
     * For any state other than 2, updates the list and status and broadcasts the change. For state
     * 2, starts or resumes the handshake. All of it runs under the list lock.
     */
    public final void onDeviceConnectionStateChangedpart1(DeviceInfo deviceInfo, int newState) {
        boolean noNeedReport;

        synchronized (getDeviceInfoListHandle()) {
            // For bluetooth type 0 in states 1 or 2, the part manager decides whether the device
            // should connect at all. When it says no, the event is dropped without a broadcast.
            if (mDeviceInfoList != null && deviceInfo != null && deviceInfo.getDeviceBTType() == 0
                    && (newState == 2 || newState == 1)) {
                noNeedReport = !sTdDevicePartMgr.isNeedConnect(deviceInfo, mDeviceInfoList);
            } else {
                noNeedReport = false;
            }

            if (noNeedReport) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter onDeviceConnectionStateChanged() aw not need report");
                return;
            }

            // Checked after the filter above, which already accepts a null deviceInfo, so a null
            // event ends here.
            if (deviceInfo == null) {
                return;
            }

            // Any state other than 2 ends a running OTA for the device, so commands can be sent
            // again after a reconnect.
            if (newState != 2) {
                DeviceStatusPackageMgr.updateOtaStatus(deviceInfo.getDeviceIdentify(), false);
            }

            if (newState != 2) {
                DeviceStatusPackageMgr.updateDeviceConnectState(deviceInfo.getDeviceIdentify(), newState);
                // 同时也要更新设备信息
                deviceInfo.setDeviceConnectState(newState);
                String identify = deviceInfo.getDeviceIdentify();

                synchronized (getDeviceInfoListHandle()) {
                    int index = sTdDevicePartMgr.getDeviceInfoByIdentify(identify, mDeviceInfoList);

                    if (-1 != index) {
                        // The stored entry is updated as well as the reported object, so
                        // getActiveDeviceStatus and other lookups that read the list see the new
                        // state.
                        mDeviceInfoList.get(index).setDeviceConnectState(newState);

                        // For bluetooth types 5 and 0, the reported object takes the stored name,
                        // so the broadcast carries the name kept in the list.
                        if ((deviceInfo.getDeviceBTType() == 5)
                                || (deviceInfo.getDeviceBTType() == 0)) {
                            deviceInfo.setDeviceName(mDeviceInfoList.get(index).getDeviceName());
                        }

                        TdLogUtil.info("02", 0, "TdDeviceMgr", "update deviceInfo state with index", index);
                    }
                }


                // 断开连接后重置握手标志位
                DeviceStatusPackageMgr.updateHandshakeStatus(deviceInfo.getDeviceIdentify(), false);
                // The handshake flag was cleared just above, so the next state-2 report for this
                // device starts a new handshake in onDeviceConnectionStateChangedpart2 instead of
                // being ignored.
                sendConnectStateBroadcast(deviceInfo);
            } else {
                // State 2 does not touch the list here; the list changes only when the handshake
                // ends in handleHandshakeSuccess.
                onDeviceConnectionStateChangedpart2(deviceInfo);
            }
        }
    }

    /**
     * Decides what a state-2 report means. A repeat for an already connected device is
     * re-broadcast, a report during a running handshake is ignored, and otherwise the handshake
     * flag is set and, for protocol 2, the product-type request is sent.
     */
    public final void onDeviceConnectionStateChangedpart2(DeviceInfo deviceInfo) {
        int deviceIndex;
        // The handshake-completion paths (addDeviceInfoToList and both handleDevice...ActiveDevice
        // paths) set the status package to 2, so a 2 here is treated as a repeated report.
        if (DeviceStatusPackageMgr.getDeviceConnectState(deviceInfo.getDeviceIdentify()) == 2) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "already finish handshake and repeat report connected.");

            // For protocol -1, the broadcast carries the stored entry's active state, product
            // type, name and protocol instead of the reported ones. A device missing from the list
            // is not reported.
            if (deviceInfo.getDeviceProtocol() == -1) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "the device user choose already active and connect so report.");
                deviceIndex = sTdDevicePartMgr.getDeviceInfoByIdentify(deviceInfo.getDeviceIdentify(), mDeviceInfoList);

                if (deviceIndex != -1) {
                    deviceInfo.setDeviceActiveState(mDeviceInfoList.get(deviceIndex).getDeviceActiveState());
                    deviceInfo.setProductType(mDeviceInfoList.get(deviceIndex).getProductType());
                    deviceInfo.setDeviceName(mDeviceInfoList.get(deviceIndex).getDeviceName());
                    deviceInfo.setDeviceProtocol(mDeviceInfoList.get(deviceIndex).getDeviceProtocol());
                    sendConnectStateBroadcast(deviceInfo);
                }
            } else {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Already has the active device so report connected state.");
                sendConnectStateBroadcast(deviceInfo);
            }
        } else if (DeviceStatusPackageMgr.getHandShakeStatus(deviceInfo.getDeviceIdentify())
                && BTHandshakeManagerHelp.getIsRepeat()) {
            // Skipping needs both the per-device flag and BTHandshakeManagerHelp.getIsRepeat to be
            // true. handleGetProductTypeCommandTimeout sets isRepeat false, so a report after a
            // product-type timeout restarts the handshake.
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Already Start handshake.");
        } else {
            // The flag routes this device's following frames through handleHandshakeData in
            // onDataReceivedMethod until handleHandshakeSuccess clears it.
            DeviceStatusPackageMgr.updateHandshakeStatus(deviceInfo.getDeviceIdentify(), true);

            // Only protocol 2 sends a request here; for other protocols the flag is set but
            // nothing is sent from this method.
            if (deviceInfo.getDeviceProtocol() == 2) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "start to get product type.");
                // Versions are blanked so that handleGetCommandIdListInfo compares the values from
                // this handshake's product-type reply, not those left from an earlier connection.
                DeviceStatusPackageMgr.updateDeviceVersion(deviceInfo.getDeviceIdentify(), "");
                DeviceStatusPackageMgr.updateDeviceSoftVersion(deviceInfo.getDeviceIdentify(), "");
                int configProductType = BTHandshakeManagerHelp.getProductTypeOnlyAw70(deviceInfo.getDeviceName());
                // The type derived from the name passes through adapterProductType, which also
                // gets the list, before it goes into the request.
                configProductType = sTdDevicePartMgr.adapterProductType(configProductType,
                        deviceInfo.getDeviceIdentify(), mDeviceInfoList);
                TdLogUtil.i("TdDeviceMgr", "device product", configProductType);
                BTDeviceCommand command = BTHandshakeManager.getBTDeviceProductType(deviceInfo.getDeviceBTType(), configProductType);
                command.setIdentify(deviceInfo.getDeviceIdentify());

                if (null != mBtSdkApi) {
                    mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
                }
            }
        }
    }

    /**
     * Frames need at least two bytes, the service and command IDs used for routing. Shorter or
     * null frames are dropped with a warning.
     */
    public final void onDataReceivedMethod(DeviceInfo deviceInfo, int i, byte[] dataContent) {
        if (dataContent == null || dataContent.length < 2) {
            TdLogUtil.w("TdDeviceMgr", "onDataReceived data length is incorrect.");
            return;
        }

        boolean handShakeStatus = DeviceStatusPackageMgr.getHandShakeStatus(deviceInfo
                .getDeviceIdentify());
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter onDataReceived() with handShakeStatus",
                handShakeStatus);
        TdLogUtil.w("TdDeviceMgr", "SDK onReceived005:" + dataContent[0] + "-" + dataContent[1]);
        TdLogUtil.i("TdDeviceMgr", "SDK onReceived005 ", HEXUtils.byteToHex(dataContent));

        // The per-device handshake flag decides the route, so the same service and command pair
        // can be a handshake step or ordinary data depending on when it arrives.
        if (handShakeStatus) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter onDataReceived() Handshake with dataContents");
            handleHandshakeData(dataContent[0], dataContent[1], deviceInfo, dataContent);
        } else {
            TdLogUtil.i("TdDeviceMgr", "SDK onReceived006:" + dataContent[0] + "-" + dataContent[1]);
            otherCommandReceivedMethod(deviceInfo, i, dataContent);
        }
    }

    /**
     * Dispatches handshake replies by service ID (firstID) and command ID (secondID). The IDs come
     * from signed bytes, which does not affect the listed values, all below 0x80. Unmatched pairs
     * go to otherCommandReceivedMethod with the frame length as its int argument.
     */
    public final void handleHandshakeData(int firstID, int secondID, DeviceInfo deviceInfo,
                                     byte[] dataContents) {
        // 握手信息分发
        if (firstID == 0x01) {
            // From the command-list reply (0x03) on, each handler sends the next request. For
            // example, 0x03 leads to 0x12, to service 2's 0x05 or to 0x37; 0x37 leads to service
            // 0x1A's 0x05 or to 0x30, and to 0x3C; 0x35 closes the chain.
            switch (secondID) {
                case 0x02:
                    sTdDevicePartMgr.handleGetServiceIdListInfo(deviceInfo, dataContents, mDeviceInfoList);
                    break;
                case 0x03:
                    handleGetCommandIdListInfo(deviceInfo, dataContents);
                    break;
                case 0x05:
                    sTdDevicePartMgr.handleSetDeviceTime(deviceInfo, dataContents, mDeviceInfoList);
                    break;
                case 0x07:
                    handleGetProductType(deviceInfo, dataContents);
                    break;
                case 0x12://18
                    handleGetSupportedActivityType(deviceInfo, dataContents);
                    break;
                case 0x14://20
                    sTdDevicePartMgr.handleGetGoldCard(deviceInfo, dataContents);
                    break;
                case 0x30://48
                    handleDeviceGuideSettings(deviceInfo, dataContents);
                    break;
                case 0x32://50
                    sTdDevicePartMgr.handleSetSmartDeviceTime(deviceInfo, dataContents, mDeviceInfoList);
                    break;
                case 0x37://55
                    handleGetNegotiateCapabilitySet(deviceInfo, dataContents);
                    break;
                case 0x3C://60
                    handleMCUDulChannel(deviceInfo, dataContents);
                    break;
                case 0x35://53
                    handleDeviceConnectSuccess(deviceInfo, dataContents);
                    break;
                default:
                    otherCommandReceivedMethod(deviceInfo, dataContents.length, dataContents);
                    break;
            }
        } else if (firstID == 0x02) {
            if (secondID == 0x05) {
                handleGetNotificationType(deviceInfo, dataContents);
            } else {
                otherCommandReceivedMethod(deviceInfo, dataContents.length, dataContents);
            }
        } else if (firstID == 0x26) {
            if (secondID == 0x01) {
                handleAutoDetectSwitchStatusAndWorkMode(deviceInfo, dataContents);
            } else {
                otherCommandReceivedMethod(deviceInfo, dataContents.length, dataContents);
            }
        } else if (firstID == 0x1A) {
            if (secondID == 0x05) {
                handleSendHWHuid(deviceInfo, dataContents);
            } else {
                otherCommandReceivedMethod(deviceInfo, dataContents.length, dataContents);
            }
        } else {
            otherCommandReceivedMethod(deviceInfo, dataContents.length, dataContents);
        }
    }

    /**
     * Ordinary traffic path. A time-sync retry consumes the frame; otherwise the frame goes to a
     * waiting custom-command listener, to the client callback and to the OTA parser, in that
     * order.
     */
    public final void otherCommandReceivedMethod(DeviceInfo deviceInfo, int i, byte[] dataContent) {

        TdLogUtil.info("02", 0, "TdDeviceMgr", "not handshake report data.");

        // When handlerSetTimeRetry returns true, the part manager has taken the frame, and no
        // later step sees it.
        if (sTdDevicePartMgr.handlerSetTimeRetry(deviceInfo, dataContent)) {
            TdLogUtil.warning("02", 1, "TdDeviceMgr", "otherCommandReceivedMethod retry 1.5");
            return;
        }

        // 自定义命令的回复
        handleSendCustomCommand(deviceInfo, dataContent);

        // 正常业务数据上报
        if (mDeviceStateClientCallback != null) {
            mDeviceStateClientCallback.onDataReceived(deviceInfo, i, dataContent);
        } else {
            TdLogUtil.warning("02", 1, "TdDeviceMgr", "mDeviceStateClientCallback is null.");
        }

        // The OTA parser is handed every ordinary frame, not only OTA replies.
        if (null != mOtaTransferFile) {
            mOtaTransferFile.parseOtaReceivedData(dataContent);
        }
    }

    /**
     * Disconnects at the SDK's request. It turns off reconnect for the device, disconnects it,
     * reports the active entries with that identify through the part manager's disconnect
     * broadcast and marks the stored entry inactive. The reason is only logged.
     */
    public final void disconnectBluetoothMethod(DeviceInfo deviceInfo, int reason) {
        String goingDisconnectDevice = null;
        List<Integer> activeDeviceList;

        if (null != deviceInfo) {
            goingDisconnectDevice = deviceInfo.getDeviceIdentify();
        }
        TdLogUtil.i("TdDeviceMgr", "disconnectBluetooth enter, goingDisconnectDevice", goingDisconnectDevice, "btState", reason);

        if (null != mBtSdkApi && !TextUtils.isEmpty(goingDisconnectDevice)) {
            TdLogUtil.i("TdDeviceMgr", "addDevice goingDisconnectDevice is not null.");
            mBtSdkApi.setReconnectInfoFlag(false, goingDisconnectDevice);
            mBtSdkApi.disconnectDeviceByMac(goingDisconnectDevice);
            mBtSdkApi.updateReconnectDeviceInfoActiveStatus(goingDisconnectDevice);

            activeDeviceList = sTdDevicePartMgr.getActiveDevicesIndex(mDeviceInfoList);
            List targetDeviceList = new ArrayList(16);
            if (activeDeviceList != null && !activeDeviceList.isEmpty()) {
                for (Integer index : activeDeviceList) {
                    DeviceInfo tdbtDeviceInfo = mDeviceInfoList.get(index);
                    if (tdbtDeviceInfo == null) {
                        TdLogUtil.w("TdDeviceMgr", "addDevice active device info is null");
                        continue;
                    }

                    TdLogUtil.d("TdDeviceMgr", "addDevice active device", tdbtDeviceInfo);
                    // Matching ignores case, so an identify stored in lower case still selects the
                    // entry.
                    if (goingDisconnectDevice.equalsIgnoreCase(tdbtDeviceInfo.getDeviceIdentify())) {
                        TdLogUtil.i("TdDeviceMgr", "addDevice find target device");
                        targetDeviceList.add(tdbtDeviceInfo);
                    }
                }
            }
            TdLogUtil.i("TdDeviceMgr", "Start to send disconnect broadcast to EMUI.");
            sTdDevicePartMgr.sendDisconnectBroadcastToEmui(targetDeviceList);
            TdLogUtil.i("TdDeviceMgr", "Start to disable corresponding device.");
            // setTargetDeviceDisable also saves the list, so the inactive state survives a
            // restart.
            setTargetDeviceDisable(goingDisconnectDevice);
        }
    }

    /**
     * Unregisters the receivers and releases the SDK resources.
     **/
    public void destroy() {
        // Without a context nothing is unregistered or released, but the instance is still cleared
        // below.
        if (mContext != null) {
            // unregisterReceiver removes every filter registered for the receiver, so one call
            // undoes all three registrations made in registerTimeChangedReceiver.
            mContext.unregisterReceiver(mTimeChangedReceiver);
            mContext.unregisterReceiver(mLocalChangedReceiver);
            if (null != mBtSdkApi) {
                mBtSdkApi.destroy();
            }

            if (sTdDevicePartMgr != null) {
                sTdDevicePartMgr.destroy();
            }
        }

        // After this, getInstance builds a new manager, and its constructor registers receivers
        // and callbacks again.
        destroyInstance();
    }

    /**
     * Destroy instance.
     */
    public static void destroyInstance() {
        // Takes the same lock as getInstance, so a concurrent getInstance sees either the old
        // instance or null.
        synchronized (INSTANCE_LOCK) {
            sInstance = null;
        }
    }

    // 监听时间改变广播
    public final void registerTimeChangedReceiver() {
        // Registers one receiver with three filters. ACTION_TIME_TICK reaches only receivers
        // registered in code, which is why the filters are registered here.
        if (null == mContext) {
            return;
        }
        IntentFilter timeZoneChangedFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        mContext.registerReceiver(mTimeChangedReceiver, timeZoneChangedFilter);
        IntentFilter timeSetFilter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        timeSetFilter.addAction(Intent.ACTION_TIME_TICK);
        mContext.registerReceiver(mTimeChangedReceiver, timeSetFilter);
        IntentFilter dateChangedFilter = new IntentFilter(Intent.ACTION_DATE_CHANGED);
        mContext.registerReceiver(mTimeChangedReceiver, dateChangedFilter);
    }

    /**
     * Listens only for locale changes; the receiver acts only when a device is connected.
     */
    public final void registerLocalChangedReceiver() {
        if (null == mContext) {
            return;
        }
        IntentFilter localChanged = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        mContext.registerReceiver(mLocalChangedReceiver, localChanged);
    }

    /**
     * The list shares INSTANCE_LOCK with the instance. Java monitors are re-entrant, so methods
     * that nest these blocks, as removeUsedDevice does, do not block themselves.
     */
    public final Object getDeviceInfoListHandle() {
        return INSTANCE_LOCK;
    }

    /**
     * Loads the used devices from the shared preferences.
     **/
    public final void getUsedDevicesFromStorage() {
        // Rebuilds mDeviceInfoList from preference group "1000", which holds one JSON value per
        // identify. Values that Gson turns into null are skipped.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter getUsedDevicesFromStorage().");
        Map usedDevices = SharedPreferenceManager.getAllSharedPreferencesById(mContext, String.valueOf(1000));
        // A null map leaves the current list untouched, because the clear below is never reached.
        if (usedDevices == null) {
            TdLogUtil.warning("02", 0, "TdDeviceMgr", "map is null.");
            return;
        }
        String tmpJson;
        DeviceInfo tmpDevice;
        synchronized (getDeviceInfoListHandle()) {
            mDeviceInfoList.clear();
        }

        Iterator iter = usedDevices.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            tmpJson = (String) entry.getValue();
            tmpDevice = new Gson().fromJson(tmpJson, DeviceInfo.class);
            if (tmpDevice != null) {
                TdLogUtil.i("TdDeviceMgr", "device: " + tmpDevice.toString());
                // Every restored device starts in state 3, so getActiveDeviceStatus reports none
                // of them as 2 until the SDK reports a new state.
                tmpDevice.setDeviceConnectState(3);
                synchronized (getDeviceInfoListHandle()) {
                    mDeviceInfoList.add(tmpDevice);
                }
            }
        }
        if (mDeviceInfoList.size() == 0) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "getUsedDevicesFromStorage size is 0.");
        } else {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "getUsedDevicesFromStorage size is 1.");
        }
    }

    /**
     * Replaces the used devices with the given list and stores them.
     **/
    public void setUsedDevicesToStorage(final List list) {
        // Asynchronous: the caller returns before the list is replaced, so a read right after this
        // call can still see the old entries.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter setUsedDevicesToStorage(). sync");
        if (list == null) {
            return;
        }
        // Replacing the list and rewriting the preferences happen together under the list lock on
        // the save thread, so storage mirrors the list as it was at that moment.
        mSaveDataHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (getDeviceInfoListHandle()) {
                    mDeviceInfoList.clear();
                    mDeviceInfoList.addAll(list);
                    // The group is reset before it is rewritten, so identifiers that have left the
                    // list do not stay in storage.
                    SharedPreferenceManager.resetSharedPreference(mContext, String.valueOf(1000));
                    for (DeviceInfo deviceInfo : mDeviceInfoList) {
                        SharedPreferenceManager.setSharedPreference(mContext, String.valueOf(1000),
                                deviceInfo.getDeviceIdentify(), new Gson().toJson(deviceInfo), new StorageParams());
                    }
                    if (mDeviceInfoList.size() == 0) {
                        TdLogUtil.info("02", 0, "TdDeviceMgr", "setUsedDevicesToStorage size is 0.");
                    } else {
                        TdLogUtil.info("02", 0, "TdDeviceMgr", "setUsedDevicesToStorage size is 1.");
                    }
                }
            }
        });
    }

    /**
     * Stores the used devices.
     **/
    public final void setUsedDevicesToStorage() {

        // Saves the list as it is when the posted task runs, not when this method is called.
        // Several quick calls each rewrite the whole group.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter setUsedDevicesToStorage().");

        mSaveDataHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (getDeviceInfoListHandle()) {
                    SharedPreferenceManager.resetSharedPreference(mContext, String.valueOf(1000));
                    for (DeviceInfo deviceInfo : mDeviceInfoList) {
                        SharedPreferenceManager.setSharedPreference(mContext, String.valueOf(1000),
                                deviceInfo.getDeviceIdentify(), new Gson().toJson(deviceInfo), new StorageParams());
                    }

                    if (mDeviceInfoList.size() == 0) {
                        TdLogUtil.info("02", 0, "TdDeviceMgr", "setUsedDevicesToStorage size is 0.");
                    } else {
                        TdLogUtil.info("02", 0, "TdDeviceMgr", "setUsedDevicesToStorage size is 1.");
                    }
                }
            }
        });
    }

    /**
     * getInstance.
     *
     * @param context not used.
     * @return TdDeviceMgr
     **/
    public static TdDeviceMgr getInstance(Context context) {
        // The context argument is ignored. The first call creates the manager under INSTANCE_LOCK,
        // and later calls return the same object until destroyInstance clears it.
        synchronized (INSTANCE_LOCK) {
            if (sInstance == null) {
                sInstance = new TdDeviceMgr();
            }

            return sInstance;
        }
    }

    /**
     * addDevice.
     *
     * @param tdbtDeviceInfo              device parameter
     * @param scanedDevices               scanedDevices
     * @param deviceStateCallback         callback
     * @param action                      action
     * @param tdbtDeviceInfoMacAddress    device to disconnect first
     **/
    public void addDevice(DeviceParameter tdbtDeviceInfo, List scanedDevices, IAddDeviceStateCallback deviceStateCallback, String action, String tdbtDeviceInfoMacAddress) {

        // Optionally disconnects and disables tdbtDeviceInfoMacAddress first, then asks the SDK to
        // add the new device. The scan list, callback and action go to BTSDKApi.addDevice
        // unchanged.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter addDevice().");
        // Clears the part manager's auto-remove record. connectDeviceDirectly, setUsedDeviceList
        // with isSwitch true and sendDeviceCommand for service 1 command 0x0D do the same.
        sTdDevicePartMgr.clearAutoRemoveDeviceInfo();

        // A null or empty MAC skips the whole disconnect step.
        if ((null != mBtSdkApi) && (!TextUtils.isEmpty(tdbtDeviceInfoMacAddress))) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "addDevice goingDisconnectDevice is not null.");
            mBtSdkApi.setReconnectInfoFlag(false, tdbtDeviceInfoMacAddress);
            mBtSdkApi.disconnectDeviceByMac(tdbtDeviceInfoMacAddress);
            mBtSdkApi.updateReconnectDeviceInfoActiveStatus(tdbtDeviceInfoMacAddress);

            // addDeviceHandle collects the active entries whose identify matches the MAC, ignoring
            // case, and these are reported as disconnected.
            List<Integer> activeDeviceList = sTdDevicePartMgr.getActiveDevicesIndex(mDeviceInfoList);
            ArrayList targetDeviceList = new ArrayList(24);
            if (activeDeviceList != null && !activeDeviceList.isEmpty()) {
                for (Integer index : activeDeviceList) {
                    DeviceInfo tdbtDeviceInfoActive = mDeviceInfoList.get(index);
                    addDeviceHandle(tdbtDeviceInfoActive, tdbtDeviceInfoMacAddress, targetDeviceList);
                }
            }
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to send disconnect broadcast to EMUI.");
            sTdDevicePartMgr.sendDisconnectBroadcastToEmui(targetDeviceList);
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to disable corresponding device.");
            setTargetDeviceDisable(tdbtDeviceInfoMacAddress);
        }
        if (null != mBtSdkApi && tdbtDeviceInfo != null) {
            // For bluetooth type 0, the first entry whose identify equals the fixed literal below
            // is marked active. This change is not saved here.
            if (tdbtDeviceInfo.getBtType() == 0) {
                for (DeviceInfo deviceInfo : mDeviceInfoList) {
                    if (deviceInfo != null && "AndroidWear".equals(deviceInfo.getDeviceIdentify())) {
                        deviceInfo.setDeviceActiveState(1);
                        break;
                    }
                }
            }

            // BTSDKApi.addDevice is not called when the parameter is null, but the disconnect step
            // above may already have run.
            mBtSdkApi.addDevice(tdbtDeviceInfo.getBtType(), tdbtDeviceInfo.getProductType(),
                    tdbtDeviceInfo.getDeviceNameInfo(), scanedDevices, deviceStateCallback,
                    action);
        }
    }

    /**
     * Appends the entry to targetDeviceList when its identify matches the MAC, ignoring case. A
     * null entry is skipped with a warning.
     */
    public final void addDeviceHandle(DeviceInfo tdbtDeviceInfo, String tdbtDeviceInfoMacAddress, List targetDeviceList) {
        if (tdbtDeviceInfo == null) {
            TdLogUtil.warning("02", 0, "TdDeviceMgr", "addDevice active device info is null");
            return;
        }

        TdLogUtil.debug("02", 0, "TdDeviceMgr", "addDevice active device", tdbtDeviceInfo);
        if (tdbtDeviceInfoMacAddress.equalsIgnoreCase(tdbtDeviceInfo.getDeviceIdentify())) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "addDevice find Target device");
            targetDeviceList.add(tdbtDeviceInfo);
        }
    }

    /**
     * connectDeviceDirectly.
     *
     * @param deviceBTType      int
     * @param deviceName        String
     * @param dualDeviceType    int
     * @param anotherMacAddress String
     **/
    public void connectDeviceDirectly(int deviceBTType, String deviceName, int dualDeviceType, String anotherMacAddress) {
        // Connects straight to anotherMacAddress. It creates a stored entry when one is missing,
        // marks the device active, and hands it to the SDK as the current device with isSwitch
        // true. deviceBTType, deviceName and dualDeviceType are used only for a new entry.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter connectDeviceDirectly().");
        if (null == anotherMacAddress || null == mDeviceInfoList) {
            TdLogUtil.w("TdDeviceMgr", "connectDeviceDirectly null", anotherMacAddress, mDeviceInfoList);
            return;
        }
        sTdDevicePartMgr.clearAutoRemoveDeviceInfo();
        // Uppercased with the default locale. The search below uses exact equals, so "aa:bb" finds
        // a stored "AA:BB" but not a stored "aa:bb", and in that case a new entry is created.
        String currentActiveDeviceMac = anotherMacAddress.toUpperCase(Locale.getDefault());
        int indexTemp = -1;
        DeviceInfo tdbtDeviceInfo = null;

        if (mBtSdkApi != null) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (null == deviceInfo) {
                    continue;
                }

                if (currentActiveDeviceMac.equals(deviceInfo.getDeviceIdentify())) {
                    tdbtDeviceInfo = deviceInfo;
                    break;
                }
            }

            // 列表中没有该设备时先加入列表
            if (tdbtDeviceInfo == null) {
                // A new entry starts with protocol 2 and active state 1. It is saved at once so it
                // survives a restart.
                tdbtDeviceInfo = new DeviceInfo();
                tdbtDeviceInfo.setDeviceName(deviceName);
                tdbtDeviceInfo.setDeviceIdentify(currentActiveDeviceMac);
                tdbtDeviceInfo.setDeviceProtocol(2);
                tdbtDeviceInfo.setProductType(dualDeviceType);
                tdbtDeviceInfo.setDeviceActiveState(1);
                tdbtDeviceInfo.setDeviceBTType(deviceBTType);

                synchronized (getDeviceInfoListHandle()) {
                    mDeviceInfoList.add(tdbtDeviceInfo);
                    // The save is posted to the save thread, so it stores the list as it is when
                    // that task runs.
                    setUsedDevicesToStorage();
                }
            }
            sTdDevicePartMgr.handleSameTypeDevice(tdbtDeviceInfo, mDeviceInfoList);

            String macAddress = tdbtDeviceInfo.getDeviceIdentify();
            // The device is looked up again instead of reusing tdbtDeviceInfo. If the part manager
            // cannot find it, nothing is handed to the SDK.
            indexTemp = sTdDevicePartMgr.getDeviceInfoByIdentify(macAddress, mDeviceInfoList);
            if (indexTemp == -1) {
                TdLogUtil.warning("02", 0, "TdDeviceMgr", "History List do not have active device.");
                return;
            }

            // A device that was not active has its capability reset before it is marked active and
            // saved, so capability from an earlier session is not reused.
            if (mDeviceInfoList.get(indexTemp).getDeviceActiveState() != 1) {
                DeviceStatusPackageMgr.getDeviceCapability(currentActiveDeviceMac).resetDeviceCapability();
                //更新当前设备为活跃设备
                mDeviceInfoList.get(indexTemp).setDeviceActiveState(1);
                // 同步到存储
                setUsedDevicesToStorage();
            }

            if (mBtSdkApi != null) {
                mBtSdkApi.setCurrentDevice(tdbtDeviceInfo, true);
            }
        }
    }

    /**
     * sendOTACommand.
     *
     * @param deviceCommand DeviceCommand
     **/
    public void sendOtaCommand(DeviceCommand deviceCommand) {
        // Sends a raw OTA frame. Unlike sendDeviceCommand, it does not prepend service and command
        // bytes, uses command type 2 and skips the OTA-in-progress check; that check would
        // otherwise block the frame, because the flag is set just below.
        if (deviceCommand == null) {
            TdLogUtil.warning("02", 0, "TdDeviceMgr",
                    "sendOTACommand error, deviceCommand is null.");
            return;
        }
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter sendOTACommand() ota business with data"
                , HEXUtils.byteToHex(deviceCommand.getDataContent()));

        // 更新正在OTA标志
        DeviceStatusPackageMgr.updateOtaStatus(deviceCommand.getmIdentify(), true);

        // The OTA flag is set before this check, so it stays set when the device is not in state 2
        // and nothing is sent.
        int connectState = getActiveDeviceStatus(deviceCommand.getmIdentify());
        if (connectState == 2) {
            BTDeviceCommand dmsDeviceCommand = new BTDeviceCommand();
            dmsDeviceCommand.setServiceID(deviceCommand.getServiceID());
            dmsDeviceCommand.setDataContent(deviceCommand.getDataContent());
            dmsDeviceCommand.setDataLen(deviceCommand.getDataContent().length);
            dmsDeviceCommand.setNeedAck(deviceCommand.getNeedAck());
            dmsDeviceCommand.setPriority(deviceCommand.getPriority());
            dmsDeviceCommand.setIdentify(deviceCommand.getmIdentify());
            dmsDeviceCommand.setNeedEncrypt(deviceCommand.getNeedEncrypt());
            // The caller's service ID, ack, priority and encryption settings go to the SDK
            // unchanged. The data length is taken from the content array.
            dmsDeviceCommand.setCommandType(2);
            if (null != mBtSdkApi) {
                mBtSdkApi.sendBTDeviceData(getDeviceInfoBluetoothType(deviceCommand.getmIdentify()), dmsDeviceCommand);
            }

        }
    }


    // 蓝牙OTA的时候升级文件=========================================================================

    /**
     * sendOTAFileData.
     *
     * @param deviceInfo             DeviceParameter
     * @param parameters             String
     * @param otaStrategy            int
     * @param iOtaResultCallbackFile OtaResultCallbackInterface
     **/
    public void sendOtaFileData(DeviceParameter deviceInfo, String parameters, int otaStrategy, OtaResultCallbackInterface iOtaResultCallbackFile) {
        // Starts a file transfer to deviceInfo's MAC. Any earlier transfer is destroyed first, the
        // caller's callback is stored, the JSON parameters are parsed into DataOtaParametersV2,
        // and the transfer reports through mOtaCallback.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter sendOTAFileData enter.");
        // 销毁上次OTA资源
        if (null != mOtaTransferFile) {
            // The old transfer is destroyed and cleared first, so a null deviceInfo leaves no
            // transfer object at all.
            mOtaTransferFile.destroyOta();
            mOtaTransferFile = null;
        }
        if (null != deviceInfo) {
            mOtaTransferFile = new OtaTransferFile(mBtSdkApi, deviceInfo.getMac());

            // Stored before startTransferOtaFile, so progress reported during the start already
            // finds a client callback.
            mOtaClientCallback = iOtaResultCallbackFile;
            DataOtaParametersV2 models = null;
            if (!TextUtils.isEmpty(parameters)) {
                // Empty parameters leave models null, and the transfer is started with null.
                models = (DataOtaParametersV2) getModelFromJson(parameters, DataOtaParametersV2.class);
            } else {
                TdLogUtil.warning("02", 0, "TdDeviceMgr", "sendOTAFileData parameter is null.");
            }
            // Only strategy 0 sets the OTA flag here; other strategies leave ordinary commands
            // unblocked during the transfer.
            if (otaStrategy == 0) {
                DeviceStatusPackageMgr.updateOtaStatus(deviceInfo.getMac(), true);
            }

            mOtaTransferFile.startTransferOtaFile(deviceInfo.getFilePath(),
                    deviceInfo.getVersion(), models, otaStrategy, mOtaCallback);
        }
    }

    /**
     * getModelFromJson.
     *
     * @param jsonString     String
     * @param dataParameters class
     * @return Object
     **/
    public static Object getModelFromJson(String jsonString, Class dataParameters) {
        // Gson returns null for an empty string, so replacing it with "{}" yields an object with
        // default fields instead.
        Gson gson = new Gson();

        if (TextUtils.isEmpty(jsonString)) {
            jsonString = "{}";
        }

        // The string is sanitized, then parsed with Gson into the given class.
        jsonString = CommonUtil.sanitizeJsonString(jsonString);
        return gson.fromJson(jsonString, dataParameters);
    }

    /**
     * removeCurrentDevice.
     *
     * @param macAddress String
     **/
    public void removeCurrentDevice(String macAddress) {
        // 删除连接设备
        boolean removeDeviceInfo = false;

        // Checks membership under the lock, ignoring case, and only then decides. A stored device
        // is removed from the list and from storage; any other MAC goes to
        // BTSDKApi.removeCurrentInstance.
        synchronized (getDeviceInfoListHandle()) {
            TdLogUtil.i("TdDeviceMgr", "removeCurrentDevice getDeviceInfoListHandle");
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo.getDeviceIdentify().equalsIgnoreCase(macAddress)) {
                    removeDeviceInfo = true;
                }
            }
        }

        TdLogUtil.i("TdDeviceMgr", "removeCurrentDevice isAdded:", removeDeviceInfo);

        if (removeDeviceInfo) {
            disconnectAndRemoveDevice(macAddress);
        } else {
            if (null != mBtSdkApi) {
                mBtSdkApi.removeCurrentInstance(macAddress);
            }
        }
    }

    /**
     * Builds a copy without the MAC, ignoring case, and passes it to setUsedDeviceList with
     * isSwitch false. When the MAC matched, the copy is shorter, so removeUsedDevice does the
     * removal.
     */
    public final void disconnectAndRemoveDevice(String macAddress) {
        String deleteMacAddress = macAddress;
        CopyOnWriteArrayList deviceInfoListTemps = new CopyOnWriteArrayList();
        synchronized (getDeviceInfoListHandle()) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (!deviceInfo.getDeviceIdentify().equalsIgnoreCase(deleteMacAddress)) {
                    deviceInfoListTemps.add(sTdDevicePartMgr.createDeviceInfo(deviceInfo));
                } else {
                    TdLogUtil.debug("02", 0, "TdDeviceMgr", "enter else branch.");
                }
            }
        }
        TdLogUtil.i("TdDeviceMgr", "disconnectAndRemoveDevice deviceInfoListTemps:", deviceInfoListTemps.size());
        setUsedDeviceList(deviceInfoListTemps, false);
    }

    // removes the used devices that are not in the given list
    public final void removeUsedDevice(final List list) {
        // Keeps only the entries whose identify appears in list, ignoring case. Each dropped entry
        // has its status reset, is removed and triggers a list-change broadcast. For example,
        // stored A, B, C with list A, C removes only B.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter removeUsedDevice().");
        if (list == null) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Parameter is incorrect.");
            return;
        }

        List removeList = new ArrayList(24);
        String identify;
        synchronized (getDeviceInfoListHandle()) {
            // After a removal at index i the loop looks at index i again, which now holds the
            // next entry.
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                identify = mDeviceInfoList.get(i).getDeviceIdentify();
                boolean isKept = false;
                Iterator iter = list.iterator();
                while (iter.hasNext()) {
                    DeviceInfo infoTemp = (DeviceInfo) iter.next();
                    // Elements of list are cast to DeviceInfo, so the list must hold DeviceInfo
                    // objects.
                    if (identify.equalsIgnoreCase(infoTemp.getDeviceIdentify())) {
                        isKept = true;
                        break;
                    }
                }
                if (!isKept) {
                    TdLogUtil.info("02", 0, "TdDeviceMgr", "wanted remove device.");
                    // A dropped device's status is reset to product type -1, an empty identify and
                    // connect state 3. setUsedDeviceList applies the same reset before it
                    // re-selects a device.
                    DeviceStatusPackageMgr.updateProductType(identify, -1);
                    DeviceStatusPackageMgr.updateDeviceIdentify(identify, "");
                    DeviceStatusPackageMgr.updateDeviceConnectState(identify, 3);

                    // Entries with product type -2 leave the list but are not passed to the SDK or
                    // reported as disconnected.
                    if (-2 != mDeviceInfoList.get(i).getProductType()) {
                        TdLogUtil.info("02", 0, "TdDeviceMgr", "Add wanted deleted device into list.");
                        removeList.add(mDeviceInfoList.get(i));
                    }

                    synchronized (getDeviceInfoListHandle()) {
                        TdLogUtil.info("02", 0, "TdDeviceMgr", "Remove Device from list.");
                        mDeviceInfoList.remove(i);
                        i--;
                        // One broadcast is sent per removed entry, so removing two devices sends
                        // two.
                        sendDeviceListChangeBroadcast();
                    }
                }
            }

        }
        // Storage and the SDK are updated only when at least one removed entry had a product type
        // other than -2.
        if (removeList.size() != 0) {
            setUsedDevicesToStorage();
            if (null != mBtSdkApi) {
                mBtSdkApi.removeDeviceList(removeList);
                sTdDevicePartMgr.sendDisconnectBroadcastToEmui(removeList);
            }

        } else {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Do not need delete device.");
        }
    }

    /**
     * setUsedDeviceList.
     *
     * @param deviceInfoList list
     **/
    public final void setUsedDeviceList(final CopyOnWriteArrayList deviceInfoList, boolean isSwitch) {
        // The flag is passed as isSwitch; a list set this way is never a removal.
        setUsedDeviceList(deviceInfoList, isSwitch, false);
    }

    /**
     * setUsedDeviceList.
     *
     * @param deviceInfoList list
     **/
    public void setUsedDeviceList(final CopyOnWriteArrayList deviceInfoList, boolean isSwitch, boolean isRemove) {
        // Applies a new list of used devices. A list of a different size is treated as a removal
        // and goes to removeUsedDevice. A list of the same size is treated as a change of active
        // devices, whose entries are disconnected or made current.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter setUsedDeviceList()", isSwitch);
        if (deviceInfoList == null) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Parameter is incorrect.");
            return;
        }

        // isSwitch clears the auto-remove record; the same flag later turns the SDK's automatic
        // connection off.
        if (isSwitch) {
            sTdDevicePartMgr.clearAutoRemoveDeviceInfo();
        }

        // Size alone decides the path, so a same-size list that swaps one device for another takes
        // the active-switch branch.
        if (deviceInfoList.size() != mDeviceInfoList.size()) {
            removeUsedDevice(deviceInfoList);
        } else {
            List activeDeviceList = new ArrayList(24);
            // Walks the stored list from its start and stops at the first entry that is not
            // active. An active entry is collected when the new list holds the same identify
            // (compared with case) with active state 0.
            for (DeviceInfo infoTemp : mDeviceInfoList) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "mDeviceInfoList ", infoTemp.getDeviceActiveState());
                if (infoTemp.getDeviceActiveState() == 1) {
                    Iterator iter = deviceInfoList.iterator();
                    while (iter.hasNext()) {
                        DeviceInfo activeInfoTemp = (DeviceInfo) iter.next();
                        if (activeInfoTemp.getDeviceIdentify().equals(infoTemp.getDeviceIdentify()) && activeInfoTemp.getDeviceActiveState() == 0) {
                            activeDeviceList.add(infoTemp);
                            break;
                        }
                    }
                } else {
                    break;
                }
            }

            // isRemove suppresses the disconnect broadcast for devices going inactive. The
            // two-argument overload always passes false.
            if (!isRemove) {
                sTdDevicePartMgr.sendDisconnectBroadcastToEmui(activeDeviceList);
            }
            // The part manager unpairs according to the new list before the wanted device is
            // chosen.
            sTdDevicePartMgr.unPairBtDevices(deviceInfoList);

            int index = -1;
            // The indexes refer to deviceInfoList, not mDeviceInfoList. An empty result ends the
            // method before the SDK's auto-connect setting is touched.
            List<Integer> switchTempDeviceIndexList = sTdDevicePartMgr.findWantedSwitchDevice(deviceInfoList);
            if (switchTempDeviceIndexList.isEmpty()) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "index = -1, not find wanted switch device");
                return;
            }

            // Auto-connect is on for a plain update and off for a switch.
            mBtSdkApi.setAutoConnect(!isSwitch);
            for (Integer index1 : switchTempDeviceIndexList) {
                index = index1;

                DeviceInfo tdbtDeviceInfo = (DeviceInfo) deviceInfoList.get(index);
                String identify = tdbtDeviceInfo.getDeviceIdentify();
                // Each wanted device's status is reset before updateUsedDeviceActiveStatus marks
                // it active and hands it to the SDK.
                DeviceStatusPackageMgr.updateProductType(identify, -1);
                DeviceStatusPackageMgr.updateDeviceIdentify(identify, "");
                DeviceStatusPackageMgr.updateDeviceConnectState(identify, 3);
                updateUsedDeviceActiveStatus(tdbtDeviceInfo, index, isSwitch);
            }
        }

    }

    /**
     * Resets the device's capability to a new empty one, marks the matching stored entry active
     * and saves, then makes the device current in the SDK. The SDK call happens even when the
     * device is not in the stored list.
     */
    public final void updateUsedDeviceActiveStatus(DeviceInfo tdbtDeviceInfo, int index, boolean isSwitch) {

        DeviceStatusPackageMgr.updateDeviceCapability(tdbtDeviceInfo.getDeviceIdentify(), new DeviceCapability());
        int temp = sTdDevicePartMgr.getDeviceInfoByIdentify(tdbtDeviceInfo.getDeviceIdentify(), mDeviceInfoList);
        if (temp == -1) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "index = -1, updateUsedDeviceActiveStatus");

        } else {
            sTdDevicePartMgr.handleSameTypeDevice(tdbtDeviceInfo, mDeviceInfoList);
            mDeviceInfoList.get(temp).setDeviceActiveState(1);
            setUsedDevicesToStorage();
        }
        if (null != mBtSdkApi) {
            mBtSdkApi.setCurrentDevice(tdbtDeviceInfo, isSwitch);
        }
    }


    /**
     * getConnectDeviceInfo.
     *
     * @return json of the used devices
     **/
    public String getConnectDeviceInfo() {
        // Returns a JSON array with one HeartDeviceInfo per stored device, built from a copy of
        // the list. The capability field is always empty.
        Gson gson = new Gson();

        List deviceInfos = getUsedDeviceList();
        List tempList = new ArrayList(24);
        if (deviceInfos != null && !deviceInfos.isEmpty()) {
            Iterator it = deviceInfos.iterator();
            while (it.hasNext()) {
                DeviceInfo deviceInfo = (DeviceInfo) it.next();
                HeartDeviceInfo tempInfo = new HeartDeviceInfo();
                tempInfo.setDeviceName(deviceInfo.getDeviceName());
                tempInfo.setProductType(deviceInfo.getProductType());
                tempInfo.setDeviceCapability("");
                tempInfo.setDeviceConnectState(deviceInfo.getDeviceConnectState());
                tempInfo.setSoftVersion(deviceInfo.getSoftVersion());
                String macAdd = deviceInfo.getDeviceIdentify();
                String sn = deviceInfo.getSecDeviceID();
                // The uuid is getEncryption of MAC plus serial, or of the MAC alone when the two
                // are equal. For example, identify "X" with serial "Y" gives getEncryption("XY").
                if (!macAdd.equals(sn)) {
                    tempInfo.setUuid(EncryptUtil.getEncryption(macAdd + sn));
                } else {
                    tempInfo.setUuid(EncryptUtil.getEncryption(macAdd));
                }

                tempInfo.setDeviceMac(macAdd);
                tempInfo.setDeviceSn(sn);
                tempList.add(tempInfo);
            }
        }

        return gson.toJson(tempList);
    }

    /**
     * getUsedDeviceList.
     *
     * @return list
     **/
    public CopyOnWriteArrayList getUsedDeviceList() {
        // Fills a new list, under the lock, with what createDeviceInfo returns for each entry.
        // Later additions to or removals from mDeviceInfoList do not change which items the
        // returned list holds.
        synchronized (getDeviceInfoListHandle()) {
            CopyOnWriteArrayList deviceInfoListTemps = new CopyOnWriteArrayList();
            deviceInfoListTemps.clear();
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                DeviceInfo deviceInfoTemp = sTdDevicePartMgr.createDeviceInfo(deviceInfo);
                deviceInfoListTemps.add(deviceInfoTemp);
            }

            TdLogUtil.info("02", 0, "TdDeviceMgr", "return getUsedDeviceList() size", deviceInfoListTemps.size());
            return deviceInfoListTemps;
        }
    }

    /**
     * getConnectedAw70Device.
     */
    public DeviceInfo getConnectedAw70Device() {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "enter getConnectedAw70Device().");
        return null;
    }

    /**
     * getOtherConnectedDevice.
     *
     * @return DeviceInfo
     **/
    public DeviceInfo getOtherConnectedDevice() {
        // Returns the first entry in list order with active state 1 and connect state 2, or null
        // when none matches or the list is empty.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter getOtherConnectedDevice().");
        if (null == mDeviceInfoList || mDeviceInfoList.isEmpty()) {
            return null;
        }

        for (DeviceInfo deviceInfo : mDeviceInfoList) {
            if (deviceInfo.getDeviceActiveState() == 1 && deviceInfo.getDeviceConnectState() == 2) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "getOtherConnectedDevice device name ",
                        deviceInfo.getDeviceName());
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * registerDeviceStateCallback.
     *
     * @param deviceStateClientCallbackTemp DeviceStateCallback
     **/
    public void registerDeviceStateCallback(final DeviceStateCallback deviceStateClientCallbackTemp) {
        TdLogUtil.info("02", 1, "TdDeviceMgr", "Enter registerDeviceStateCallback().");
        mDeviceStateClientCallback = deviceStateClientCallbackTemp;
    }

    /**
     * unRegisterDeviceStateCallback.
     *
     * @param deviceStateClientCallbackTemp DeviceStateCallback
     **/
    public void unRegisterDeviceStateCallback(final DeviceStateCallback deviceStateClientCallbackTemp) {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "enter unRegisterDeviceStateCallback().");
        // The argument is ignored; whichever callback is registered is cleared.
        mDeviceStateClientCallback = null;
    }

    /**
     * Only receivers holding LocalBroadcast.PERMISSION_LOCAL_BROADCAST get this broadcast.
     */
    public final void sendDeviceListChangeBroadcast() {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "sendDeviceListChangeBroadcast.");
        Intent intentList = new Intent("com.altania.bone.action.DEVICE_LIST_CHANGED");
        mContext.sendBroadcast(intentList, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
    }

    /**
     * Broadcasts a connection state change carrying the device, the current connect error code and
     * the stored list size. It also refreshes the notification flag, forwards the report to the
     * part manager and, for connected devices, may ask for an update check.
     */
    public final void sendConnectStateBroadcast(DeviceInfo deviceInfo) {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter sendConnectStateBroadcast().");
        Intent intentNormal = new Intent("com.altania.bone.action.CONNECTION_STATE_CHANGED");

        // The class loader is set so that receivers can unparcel the DeviceInfo extra.
        intentNormal.setExtrasClassLoader(DeviceInfo.class.getClassLoader());

        // The error code is read before it may be reset to 1000000 further down, so the broadcast
        // carries the code from before this report.
        intentNormal.putExtra("connect_error_code", ConnectErrorCode.getErrorCode());
        intentNormal.addFlags(16777216);
        Bundle connections = new Bundle();
        connections.putParcelable("deviceinfo", deviceInfo);
        if (mDeviceInfoList != null) {
            connections.putInt("wear_device_list_size", mDeviceInfoList.size());
        }
        intentNormal.putExtras(connections);

        // Whenever this device has a capability entry, the notification flag is recomputed over
        // all connected devices, not just this one.
        DeviceCapability deviceCapability = DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify());
        if (null != deviceCapability) {
            sTdDevicePartMgr.updateIsSupportNotificationToNotificationFlagsDb(isDeviceConnectedSupportNotification());
        }
        //AW70特殊处理
        DeviceInfo deviceInfo1 = getConnectedAw70Device();
        String currentDeviceIdentify = deviceInfo.getDeviceIdentify();
        if (deviceInfo1 != null && currentDeviceIdentify.equals(deviceInfo1.getDeviceIdentify())) {
            mContext.sendOrderedBroadcast(intentNormal, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
            sTdDevicePartMgr.sendConnectBroadcastToEmui(deviceInfo, mDeviceInfoList);
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter aw70 sendConnectStateBroadcast().");
            String mAppCheckTime = mContext.getSharedPreferences("deviceUpdateSharedPreferences", 0).getString("aw70UpdateCheckTime", "");
            TdLogUtil.i("TdDeviceMgr", "aw70 mAppCheckTime" + mAppCheckTime);
            if (!TdDevicePartMgr.isAlreadyUpdated(mAppCheckTime)) {
                Intent intent = new Intent("com.altania.bone.action.UPDATE_DEVICE");
                intent.putExtra("is_current_device_aw70", true);
                mContext.sendBroadcast(intent, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
            }
        } else {
            // Sent as an ordered broadcast with the local-broadcast permission, so receivers run
            // one after another.
            mContext.sendOrderedBroadcast(intentNormal, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
            sTdDevicePartMgr.sendConnectBroadcastToEmui(deviceInfo, mDeviceInfoList);
            // Only a report with connect state 2 resets the shared error code and checks whether
            // an update check is due.
            if (2 == deviceInfo.getDeviceConnectState()) {
                ConnectErrorCode.setErrorCode(1000000);
                String mAppCheckTime = (mContext.getSharedPreferences("deviceUpdateSharedPreferences", 0)).getString("deviceUpdateCheckTime", "");
                TdLogUtil.i("TdDeviceMgr", "mAppCheckTime", mAppCheckTime);
                // When isAlreadyUpdated does not accept the stored check time, an UPDATE_DEVICE
                // broadcast asks for a check. A missing time is passed as an empty string.
                if (!TdDevicePartMgr.isAlreadyUpdated(mAppCheckTime)) {
                    Intent intent = new Intent("com.altania.bone.action.UPDATE_DEVICE");
                    mContext.sendBroadcast(intent, LocalBroadcast.PERMISSION_LOCAL_BROADCAST);
                }
            }
        }
    }

    /**
     * Returns true as soon as one device in a copy of the list has connect state 2 and a
     * capability with message alert set.
     */
    public final boolean isDeviceConnectedSupportNotification() {
        List connectedDeviceList = getUsedDeviceList();
        if (null != connectedDeviceList && !connectedDeviceList.isEmpty()) {
            for (Object connect : connectedDeviceList) {
                DeviceInfo deviceInfo = (DeviceInfo) connect;
                if (deviceInfo.getDeviceConnectState() == 2) {
                    if (DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify()).isMessage_alert()) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Sends a command to the device named in it, or else to the connected active device.
     *
     * @param deviceCommand command.
     */
    public void sendDeviceData(DeviceCommand deviceCommand) {
        // Routes a command. An explicit identify wins; otherwise exactly one or two connected
        // devices are needed, and with none or more than two the command is only logged. The
        // indexes come from getConnectedDevicesIndex.
        int index = 0;

        TdLogUtil.w("TdDeviceMgr", "SDK onSend 001 ServiceID : " + deviceCommand.getServiceID() + " CommandID : " + deviceCommand.getCommandID());

        List<Integer> connectedList = sTdDevicePartMgr.getConnectedDevicesIndex(mDeviceInfoList);
        TdLogUtil.info("02", 1, "TdDeviceMgr", "sendDeviceData connected devices ", connectedList.size() + "deviceCommand.getmIdentify() = " + deviceCommand.getmIdentify());

        if (!TextUtils.isEmpty(deviceCommand.getmIdentify())) {
            sendDeviceCommand(deviceCommand, deviceCommand.getmIdentify());
        } else {
            // With two connected devices, sendDeviceCommondPart chooses between them by service
            // and command ID.
            if (connectedList.size() == 2) {
                index = connectedList.get(0);
                int indexSecond = connectedList.get(1);
                String indexFirstIdentify = null;
                String indexSecondIdentify = null;

                synchronized (getDeviceInfoListHandle()) {
                    // The indexes are checked against the list under the lock, because the list
                    // may have changed since they were computed. An index out of range means
                    // nothing is sent.
                    if ((index >= 0) && (index < mDeviceInfoList.size()) && (indexSecond >= 0)
                            && (indexSecond < mDeviceInfoList.size())) {
                        // indexFirstIdentify holds the device at the second connected index, and
                        // indexSecondIdentify the device at the first.
                        indexFirstIdentify = mDeviceInfoList.get(indexSecond).getDeviceIdentify();
                        indexSecondIdentify = mDeviceInfoList.get(index).getDeviceIdentify();
                    } else {
                        return;
                    }
                }
                sendDeviceCommondPart(deviceCommand, indexFirstIdentify, indexSecondIdentify);
            } else if (connectedList.size() == 1) {
                TdLogUtil.info("02", 1, "TdDeviceMgr", "sendDeviceData has only one device");
                String identify;

                synchronized (getDeviceInfoListHandle()) {
                    // With one connected device, that device must also be active; a connected but
                    // inactive device gets nothing.
                    index = connectedList.get(0);
                    if ((index >= 0) && (index < mDeviceInfoList.size())) {
                        identify = mDeviceInfoList.get(index).getDeviceIdentify();
                    } else {
                        return;
                    }

                    if (getActiveDeviceIndex(identify) == -1) {
                        TdLogUtil.info("02", 1, "TdDeviceMgr", "sendDeviceData connected device is not active device");
                        return;
                    }

                    sendDeviceCommand(deviceCommand, identify);
                }
            } else {
                TdLogUtil.w("TdDeviceMgr", "sendDeviceData go to else branch");
            }
        }

    }

    /**
     * Service 0x17 with command 0x0F goes to the device at the second connected index; every other
     * command goes to the device at the first.
     */
    public final void sendDeviceCommondPart(DeviceCommand deviceCommand, String indexFirstIdentify,
                                       String indexSecondIdentify) {
        if ((deviceCommand.getServiceID() == 0x17) && (deviceCommand.getCommandID() == 0x0F)) {
            sendDeviceCommand(deviceCommand, indexFirstIdentify);
        } else {
            sendDeviceCommand(deviceCommand, indexSecondIdentify);
        }
    }

    /**
     * Builds and sends the frame for one device. Sending is blocked while the device's OTA flag is
     * set, and the frame is dropped unless the active entry's state is 2.
     */
    public final void sendDeviceCommand(DeviceCommand iDeviceCommand, String indexSecondIdentify) {
        TdLogUtil.i("TdDeviceMgr", "sendDeviceCommand");

        // The target is written into the command first, so the OTA and state checks below use the
        // routed device rather than any value the caller set.
        iDeviceCommand.setIdentify(indexSecondIdentify);
        if (DeviceStatusPackageMgr.getOtaStatus(iDeviceCommand.getmIdentify())) {
            TdLogUtil.warning("02", 0, "TdDeviceMgr", "OTA update, other command can't send...");
            return;
        }

        // Service 1 command 0x0D clears the part manager's auto-remove record before sending.
        if ((iDeviceCommand.getCommandID() == 0x0D) && (iDeviceCommand.getServiceID() == 0x01)) {
            sTdDevicePartMgr.clearAutoRemoveDeviceInfo();
        }
        TdLogUtil.info("02", 0, "TdDeviceMgr", "ServiceID", iDeviceCommand.getServiceID(), "CommandID"
                , iDeviceCommand.getCommandID());
        int connectState = getActiveDeviceStatus(iDeviceCommand.getmIdentify());
        // getActiveDeviceStatus returns 3 for a device that is inactive or not stored, so such
        // targets are skipped without a message to the caller.
        if (connectState == 2) {
            // One byte each is reserved for the service and command IDs, then getDataLen bytes for
            // the payload. For example, the battery request (service 1, command 8, payload 01 00)
            // gets a 4-byte buffer.
            ByteBuffer dataBuffer = ByteBuffer.allocate(1 + 1 + iDeviceCommand.getDataLen());
            dataBuffer.put(HEXUtils.hexToBytes(HEXUtils.intToHex(iDeviceCommand
                    .getServiceID())));
            dataBuffer.put(HEXUtils.hexToBytes(HEXUtils.intToHex(iDeviceCommand
                    .getCommandID())));
            // A null payload leaves the two ID bytes followed by zero bytes up to getDataLen,
            // because a newly allocated buffer is zero-filled.
            if (iDeviceCommand.getDataContent() != null) {
                dataBuffer.put(iDeviceCommand.getDataContent());
                TdLogUtil.info("02", 0, "TdDeviceMgr", "command data", HEXUtils.byteToHex(iDeviceCommand.getDataContent()));
            } else {
                TdLogUtil.warning("02", 0, "TdDeviceMgr", "command data is null, if not OTA, data incorrect.");
            }
            dataBuffer.flip();
            BTDeviceCommand btDeviceCommand = new BTDeviceCommand();
            btDeviceCommand.setDataContent(dataBuffer.array());
            btDeviceCommand.setDataLen(dataBuffer.array().length);
            btDeviceCommand.setNeedAck(iDeviceCommand.getNeedAck());
            btDeviceCommand.setPriority(iDeviceCommand.getPriority());

            String identity = iDeviceCommand.getmIdentify();
            TdLogUtil.info("02", 0, "TdDeviceMgr", "identify", BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().maskIdentify(iDeviceCommand.getmIdentify()));

            btDeviceCommand.setIdentify(identity);
            btDeviceCommand.setNeedEncrypt(iDeviceCommand.getNeedEncrypt());
            btDeviceCommand.setServiceID(iDeviceCommand.getServiceID());
            btDeviceCommand.setCommandID(iDeviceCommand.getCommandID());
            //支持双socket通道
            btDeviceCommand.setSocketChannel(iDeviceCommand.getChannel());

            if (null != mBtSdkApi) {
                // The bluetooth type comes from the stored entry with this identify.
                mBtSdkApi.sendBTDeviceData(getDeviceInfoBluetoothType(identity), btDeviceCommand);
            }

        }
    }

    /**
     * 获得活跃设备的索引
     *
     * @param identify : mac地址
     * @return index : 索引 无索引返回 -1
     */
    public final int getActiveDeviceIndex(final String identify) {
        // Returns the index of the first entry whose identify equals the argument exactly, case
        // included, and whose active state is 1, or -1. Unlike getDeviceInfoByIdentify, an
        // identify in different case counts as not active.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter getActiveDeviceIndex(String identify).");
        int index = -1;

        synchronized (getDeviceInfoListHandle()) {
            if (mDeviceInfoList != null && mDeviceInfoList.size() != 0) {
                for (int i = 0; i < mDeviceInfoList.size(); i++) {
                    if (mDeviceInfoList.get(i).getDeviceIdentify().equals(identify) && mDeviceInfoList.get(i).getDeviceActiveState() == 1) {
                        index = i;
                        break;
                    }
                }
            }
        }

        TdLogUtil.info("02", 0, "TdDeviceMgr", "getActiveDeviceIndex", index);
        return index;
    }

    /**
     * Connect state of the active device with the given identify.
     *
     * @param index device identify.
     * @return 连接状态, 3 if there is no such active device
     */
    public final int getActiveDeviceStatus(final String index) {
        // A device that is stored but not active reports 3 here even if it is connected.
        int connectState = 3;
        int activeDeviceIndex = getActiveDeviceIndex(index);

        if (activeDeviceIndex != -1) {
            connectState = mDeviceInfoList.get(activeDeviceIndex).getDeviceConnectState();
        }
        return connectState;
    }

    /**
     * Adds a device that finished its handshake and is not yet stored. It is marked active and in
     * state 2 in both the object and the status package, added under the lock, registered with the
     * SDK as active and current, saved, and broadcast.
     */
    public final void addDeviceInfoToList(DeviceInfo info) {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter addDeviceInfoToList().");
        // An already stored device is left alone; the same check is repeated under the lock just
        // before the add.
        int deviceListIndex = sTdDevicePartMgr.getDeviceInfoByIdentify(info.getDeviceIdentify(), mDeviceInfoList);
        if (deviceListIndex != -1) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Find the same device during add device.");
            return;
        }
        boolean alreadyActiveFlag = false;
        if (null != mDeviceInfoList && !mDeviceInfoList.isEmpty()) {
            for (DeviceInfo infoTemp : mDeviceInfoList) {
                if (infoTemp.getDeviceActiveState() == 1
                        && infoTemp.getDeviceIdentify().equals(info.getDeviceIdentify())) {
                    alreadyActiveFlag = true;
                }

                if (alreadyActiveFlag) {
                    TdLogUtil.info("02", 0, "TdDeviceMgr", "alread has a active device, and is not from user change,so return");
                    return;
                }
            }
        }

        String deviceIdentify = info.getDeviceIdentify();
        TdLogUtil.info("02", 0, "TdDeviceMgr", "addDeviceIdentify",
                BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().maskIdentify(deviceIdentify) + "device model"
                + BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().maskIdentify(info.getDeviceModel()));

        DeviceStatusPackageMgr.updateDeviceIdentify(deviceIdentify, deviceIdentify);

        DeviceStatusPackageMgr.updateDeviceConnectState(deviceIdentify, 2);

        info.setDeviceActiveState(1);
        info.setDeviceConnectState(2);

        synchronized (getDeviceInfoListHandle()) {
            // 不允许同时添加两个相同的设备
            int globalIndex = sTdDevicePartMgr.getDeviceInfoByIdentify(deviceIdentify, mDeviceInfoList);
            if (globalIndex != -1) {
                TdLogUtil.warning("02", 0, "TdDeviceMgr", "already has the device,so return");
                return;
            }

            mDeviceInfoList.add(info);
        }
        // The SDK is told about the device only after it is in the list.
        if (null != mBtSdkApi) {
            mBtSdkApi.setActiveDevice(info.getDeviceIdentify(), info.getNodeId(), info.getDeviceName(),
                    info.getDeviceBTType());
            mBtSdkApi.setCurrentDevice(info);
            mBtSdkApi.setAddedDeviceSuccess(info.getNodeId(), info.getDeviceIdentify(),
                    info.getDeviceName(), info.getDeviceBTType());
        }
        // 同时将添加设备添加到列表
        setUsedDevicesToStorage();
        // 发出列表改变消息
        sendDeviceListChangeBroadcast();
        // 发出设备状态变更消息
        sendConnectStateBroadcast(info);
    }

    /**
     * Updates a stored device that is also the active one. It fills in an unknown product type
     * from the stored entry, fixes the stored name, copies the reported details and broadcasts the
     * connection.
     */
    public final void handleDeviceEqualActiveDevice(DeviceInfo info, int deviceInfoIndex) {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter handleDeviceEqualActiveDevice().");
        String deviceIdentify = info.getDeviceIdentify();
        TdLogUtil.info("02", 0, "TdDeviceMgr", "handleDeviceIdentify",
                BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().maskIdentify(deviceIdentify));
        DeviceStatusPackageMgr.updateDeviceIdentify(deviceIdentify, deviceIdentify);

        // A product type of -1 in the status package is replaced with the active entry's type. If
        // that type is also -1, the method stops before any name update or broadcast.
        if (DeviceStatusPackageMgr.getProductType(deviceIdentify) == -1) {
            int index = getActiveDeviceIndex(info.getDeviceIdentify());

            if (-1 != index) {
                DeviceInfo deviceInfoTemp = mDeviceInfoList.get(index);
                int previousProductType = deviceInfoTemp.getProductType();
                DeviceStatusPackageMgr.updateProductType(deviceInfoTemp.getDeviceIdentify(),
                        previousProductType);
                if (previousProductType == -1) {
                    TdLogUtil.warning("02", 0, "TdDeviceMgr",
                            "list has this device but the product type is unknown.");
                    return;
                }
                info.setProductType(previousProductType);
            }
        }

        // deviceInfoIndex was found in handleHandshakeSuccess and is range-checked before use.
        if (deviceInfoIndex >= 0 && deviceInfoIndex < mDeviceInfoList.size()) {
            String deviName = mDeviceInfoList.get(deviceInfoIndex).getDeviceName();

            if ("".equals(deviName)) {
                // 列表中的设备无名称时, 使用上报的名称, 否则使用设备标识
                TdLogUtil.debug("02", 0, "TdDeviceMgr", "deviceName", info.getDeviceName());
                if (null != info.getDeviceName() && !"".equals(info.getDeviceName())) {
                    mDeviceInfoList.get(deviceInfoIndex).setDeviceName(info.getDeviceName());
                } else {
                    mDeviceInfoList.get(deviceInfoIndex).setDeviceName(info.getDeviceIdentify());
                }
            }

            // deviName is the name read before the empty-name fill above. For a stored "" and a
            // reported "Watch", the name is therefore set twice and saved once.
            if (info.getDeviceName() != null && !info.getDeviceName().equalsIgnoreCase(deviName)) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "device name changed with name", info.getDeviceName());
                mDeviceInfoList.get(deviceInfoIndex).setDeviceName(info.getDeviceName());
                setUsedDevicesToStorage();
            }

            handleDeviceEqualActiveDevicePart(info, deviceInfoIndex, deviceIdentify);
        }
    }

    /**
     * Copies the reported details into the stored entry, sets state 2 on the entry, the object and
     * the status package, and broadcasts. The stored product type changes only when the reported
     * one differs and is 3 or 10.
     */
    public final void handleDeviceEqualActiveDevicePart(DeviceInfo deviceInfo, int deviceInfoIndexTemp,
                                                   String macAddress) {

        if ((mDeviceInfoList.get(deviceInfoIndexTemp).getProductType() != deviceInfo.getProductType())
                && (deviceInfo.getProductType() == 3 || deviceInfo.getProductType() == 10)) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "change type", deviceInfo.getDeviceName());
            mDeviceInfoList.get(deviceInfoIndexTemp).setProductType(deviceInfo.getProductType());
            setUsedDevicesToStorage();
        }

        // These copies and the state-2 update are not followed by a save in this method; they
        // reach storage with the next save task that runs.
        mDeviceInfoList.get(deviceInfoIndexTemp).setDeviceModel(deviceInfo.getDeviceModel());
        mDeviceInfoList.get(deviceInfoIndexTemp).setCertModel(deviceInfo.getCertModel());
        mDeviceInfoList.get(deviceInfoIndexTemp).setbTversion(deviceInfo.getbTversion());
        mDeviceInfoList.get(deviceInfoIndexTemp).setSoftVersion(deviceInfo.getSoftVersion());
        mDeviceInfoList.get(deviceInfoIndexTemp).setUUID(deviceInfo.getUUID());
        mDeviceInfoList.get(deviceInfoIndexTemp).setDeviceConnectState(2);
        mDeviceInfoList.get(deviceInfoIndexTemp).setManufacture(deviceInfo.getManufacture());
        mDeviceInfoList.get(deviceInfoIndexTemp).setPhdDeviceUdid(deviceInfo.getPhdDeviceUdid());
        mDeviceInfoList.get(deviceInfoIndexTemp).setHiLinkDeviceId(deviceInfo.getHiLinkDeviceId());
        mDeviceInfoList.get(deviceInfoIndexTemp).setSecDeviceID(deviceInfo.getSecDeviceID());

        // 广播状态
        deviceInfo.setDeviceConnectState(2);

        DeviceStatusPackageMgr.updateDeviceConnectState(macAddress, 2);

        sendConnectStateBroadcast(deviceInfo);
    }

    /**
     * Updates a stored device that is not the active one. A device missing from the list (-1) is
     * only logged, and nothing is broadcast.
     */
    public final void handleDeviceUnequalActiveDevice(DeviceInfo info, int deviceInfoIndexTemp) {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter handleDeviceUnequalActiveDevice().");
        int activeDeviceIndex = getActiveDeviceIndex(info.getDeviceIdentify());
        TdLogUtil.info("02", 0, "TdDeviceMgr", "activeDeviceIndex", activeDeviceIndex);
        if (-1 == deviceInfoIndexTemp) {
            TdLogUtil.warning("02", 0, "TdDeviceMgr", "List do not has this device.");

        } else {
            int productType = info.getProductType();

            DeviceStatusPackageMgr.updateProductType(info.getDeviceIdentify(), productType);

            // An unknown reported type is replaced with the type of the active entry for this
            // identify. If that type is also -1, the method stops before the name update and
            // broadcast.
            if (-1 == productType && -1 != activeDeviceIndex) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "currentProductType is unknown.");
                DeviceInfo deviceInfoTemp = mDeviceInfoList.get(activeDeviceIndex);
                int previousProductType = deviceInfoTemp.getProductType();

                DeviceStatusPackageMgr.updateProductType(info.getDeviceIdentify(), previousProductType);

                if (previousProductType == -1) {
                    TdLogUtil.warning("02", 0, "TdDeviceMgr",
                            "list has this device but the product type is unknown.");
                    return;
                }
                info.setProductType(previousProductType);
            }

            if (info.getDeviceName() != null) {
                String deviName = mDeviceInfoList.get(deviceInfoIndexTemp).getDeviceName();
                if (!info.getDeviceName().equalsIgnoreCase(deviName)) {
                    TdLogUtil.info("02", 0, "TdDeviceMgr", "device name changed with name", info.getDeviceName());
                    mDeviceInfoList.get(deviceInfoIndexTemp).setDeviceName(info.getDeviceName());
                    setUsedDevicesToStorage();
                }
            }

            handleDeviceUnequalActiveDevicePart(info, deviceInfoIndexTemp, activeDeviceIndex);
        }

    }

    /**
     * Makes the stored entry active and connected, copies the reported details into it, saves, and
     * sends the list-change and connection broadcasts. index is the active-entry index for this
     * identify, and tempIndex is the stored-entry index.
     */
    public final void handleDeviceUnequalActiveDevicePart(DeviceInfo deviceInfo, int tempIndex, int index) {
        String identify = deviceInfo.getDeviceIdentify();
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Wanted Device Identify",
                BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().maskIdentify(identify));

        // With no active entry for this identify, the stored entry becomes active, and the SDK is
        // told to use this device as the active and current one.
        if (index == -1 && tempIndex != -1) {
            // 列表中有此设备, 但没有对应的活跃设备
            TdLogUtil.info("02", 0, "TdDeviceMgr",
                    "activeDeviceIndex do not exist and deviceInfoIndex exist.");
            mDeviceInfoList.get(tempIndex).setDeviceActiveState(1);
            sTdDevicePartMgr.handleSameTypeDevice(deviceInfo, mDeviceInfoList);
            if (mBtSdkApi != null) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to set active device.");
                mBtSdkApi.setActiveDevice(deviceInfo.getDeviceIdentify(), deviceInfo.getNodeId(),
                        deviceInfo.getDeviceName(), deviceInfo.getDeviceBTType());
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to set current device.");
                mBtSdkApi.setCurrentDevice(deviceInfo);
            }
        } else {
            String activeIdentify = mDeviceInfoList.get(index).getDeviceIdentify();
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Active Device Identify",
                    BTDeviceMgrUtil.getBTDeviceMgrUtilInstance().maskIdentify(activeIdentify));

            if (!activeIdentify.equalsIgnoreCase(identify)) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "active is unequal with wanted device so set active info.");
                mDeviceInfoList.get(index).setDeviceActiveState(0);
                mDeviceInfoList.get(tempIndex).setDeviceActiveState(1);
            }
        }
        // From here on, both branches run the same steps.
        DeviceStatusPackageMgr.updateDeviceIdentify(identify, identify);

        // 设置连接状态为已连接状态,设置活跃状态为活跃
        DeviceStatusPackageMgr.updateDeviceConnectState(identify, 2);
        deviceInfo.setDeviceConnectState(2);

        deviceInfo.setDeviceActiveState(1);
        mDeviceInfoList.get(tempIndex).setDeviceModel(deviceInfo.getDeviceModel());
        mDeviceInfoList.get(tempIndex).setCertModel(deviceInfo.getCertModel());
        mDeviceInfoList.get(tempIndex).setbTversion(deviceInfo.getbTversion());
        mDeviceInfoList.get(tempIndex).setSoftVersion(deviceInfo.getSoftVersion());
        mDeviceInfoList.get(tempIndex).setUUID(deviceInfo.getUUID());
        mDeviceInfoList.get(tempIndex).setDeviceConnectState(2);
        mDeviceInfoList.get(tempIndex).setManufacture(deviceInfo.getManufacture());
        mDeviceInfoList.get(tempIndex).setPhdDeviceUdid(deviceInfo.getPhdDeviceUdid());
        mDeviceInfoList.get(tempIndex).setHiLinkDeviceId(deviceInfo.getHiLinkDeviceId());
        mDeviceInfoList.get(tempIndex).setSecDeviceID(deviceInfo.getSecDeviceID());

        // 持久化存储
        setUsedDevicesToStorage();
        // 发出列表变化
        sendDeviceListChangeBroadcast();
        // 发出设备已连接的广播
        sendConnectStateBroadcast(deviceInfo);
    }

    /**
     * Only protocol 2 is handled. A timed-out reply leads to a retry of the bind request or to a
     * failed-connection report, depending on the send count.
     */
    public final void handleGetProductType(DeviceInfo deviceInfo, byte[] dataContents) {
        if (deviceInfo.getDeviceProtocol() == 2) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to check Version Response.");
            if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContents)) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Get Version Command send timeout.");
                TdLogUtil.i("TdDeviceMgr", "reSendTimes is = ", BTHandshakeManagerHelp.getSendTimes());
                // A send count below 1 retries through handleGetProductTypeCommandTimeout; any
                // other count ends in reportConnectFail.
                if (BTHandshakeManagerHelp.getSendTimes() < 1) {
                    handleGetProductTypeCommandTimeout(deviceInfo);
                } else {
                    sTdDevicePartMgr.reportConnectFail(deviceInfo, dataContents, mDeviceInfoList);
                }
            } else {
                handleGetProductTypeDetails(deviceInfo, dataContents);
            }
        }
    }

    /**
     * Resends the bind request and sets isRepeat false, so the next state-2 report in
     * onDeviceConnectionStateChangedpart2 restarts the handshake instead of being ignored.
     */
    public final void handleGetProductTypeCommandTimeout(DeviceInfo deviceInfo) {
        BTDeviceCommand command = BTHandshakeManager.requestBindBTDevice(mContext, null, deviceInfo, true);
        command.setIdentify(deviceInfo.getDeviceIdentify());
        if (null != mBtSdkApi) {
            BTHandshakeManagerHelp.setIsRepeat(false);
            TdLogUtil.i("TdDeviceMgr", "Start to set device time.");
            mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
        }
    }

    /**
     * Stores the fields of the product-type reply's JSON in the status package, then hands the
     * JSON to the part manager.
     */
    public final void handleGetProductTypeDetails(DeviceInfo deviceInfo, byte[] dataContents) {
        try {
            // isRepeat is set before parsing, so a state-2 report that arrives during the rest of
            // the handshake is ignored.
            BTHandshakeManagerHelp.setIsRepeat(true);
            JSONObject productJson = BTHandshakeManager.resolveDeviceProductType(mContext, dataContents);
            // getInt throws JSONException when "type" is missing. The catch below only logs it,
            // and handleGetProductTypeContent is then not called.
            int productType = productJson.getInt("type");
            DeviceStatusPackageMgr.updateProductType(deviceInfo.getDeviceIdentify(), productType);
            // Optional fields are stored only when present, so a missing key keeps the current
            // value, such as the blank versions set in onDeviceConnectionStateChangedpart2.
            if (productJson.has("device_model")) {
                String deviceModel = productJson.getString("device_model");
                DeviceStatusPackageMgr.updateDeviceModel(deviceInfo.getDeviceIdentify(), deviceModel);
            }
            if (productJson.has("cert_model")) {
                String certModel = productJson.getString("cert_model");
                TdLogUtil.i("TdDeviceMgr", "cert_model is ", certModel);
                DeviceStatusPackageMgr.updateDeviceCertModel(deviceInfo.getDeviceIdentify(), certModel);
            }
            if (productJson.has("device_manufacture")) {
                String manufacture = productJson.getString("device_manufacture");
                TdLogUtil.i("TdDeviceMgr", "device_manufacture is", manufacture);
                DeviceStatusPackageMgr.updateManufactureInfo(deviceInfo.getDeviceIdentify(), manufacture);
            }
            if (productJson.has("BT_version")) {
                DeviceStatusPackageMgr.updateBtVersion(deviceInfo.getDeviceIdentify(), productJson.getString("BT_version"));
            }
            if (productJson.has("device_version")) {
                DeviceStatusPackageMgr.updateDeviceVersion(deviceInfo.getDeviceIdentify(), productJson.getString("device_version"));
            }
            if (productJson.has("soft_version")) {
                DeviceStatusPackageMgr.updateDeviceSoftVersion(deviceInfo.getDeviceIdentify(),
                        productJson.getString("soft_version"));
            }
            if (productJson.has("device_name")) {
                DeviceStatusPackageMgr.updateDeviceName(deviceInfo.getDeviceIdentify(), productJson.getString("device_name"));
            }
            if (productJson.has("hilink_device_id")) {
                DeviceStatusPackageMgr.updateHiLinkDeviceId(deviceInfo.getDeviceIdentify(),
                        productJson.getString("hilink_device_id"));
                deviceInfo.setHiLinkDeviceId(productJson.getString("hilink_device_id"));
            }
            if (productJson.has("device_sn")) {
                deviceInfo.setSecDeviceID(productJson.getString("device_sn"));
            }
            sTdDevicePartMgr.handleGetProductTypeContent(deviceInfo, dataContents, productJson, productType, mDeviceInfoList);
        } catch (JSONException e) {
            TdLogUtil.error("0xA0200008", "02", 0, "TdDeviceMgr", "handleGetProductTypeDetails jsonException.");
        }
    }

    /**
     * Handles the command ID list. A timeout reports failure. Otherwise the capability is built
     * from the list and the product type, fixed corrections are applied for certain version
     * strings, and the follow-up requests are sent.
     */
    public final void handleGetCommandIdListInfo(DeviceInfo deviceInfo, byte[] dataContents) {
        if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContents)) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Get device command id list info send timeout.");
            sTdDevicePartMgr.reportConnectFail(deviceInfo, dataContents, mDeviceInfoList);
        } else {
            DeviceCapability capability = DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify());
            // The product type's capability defaults are applied before the list is parsed into
            // the same object.
            ParseDeviceCapability.handleV2ProtocolOtherCapability(deviceInfo.getProductType(), capability);
            // If service 3 is listed as unsupported, contacts are turned off before parsing.
            if (BTHandshakeManager.getBtUnsupportServiceIDList().contains(3)) {
                capability.configureContacts(false);
            }
            // A list that the handshake manager cannot parse ends the handshake with a failure
            // report.
            if (!BTHandshakeManager.resolveBTDeviceCommandCapability(mContext, dataContents, capability)) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Get device command id list info fail.");
                sTdDevicePartMgr.reportConnectFail(deviceInfo, dataContents, mDeviceInfoList);
                return;
            }
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to handle V2 protocol other capability.");
            int productType = DeviceStatusPackageMgr.getProductType(deviceInfo.getDeviceIdentify());
            String deviceVersion = DeviceStatusPackageMgr.getDeviceVersion(deviceInfo.getDeviceIdentify());
            String deviceSoftVersion = DeviceStatusPackageMgr.getDeviceSoftVersion(deviceInfo.getDeviceIdentify());
            // These checks compare product type 10 against fixed version strings. The versions
            // come from the status package, filled by the product-type reply.
            if (productType == 10 && "73617766697368".equals(deviceVersion) && "372E312E31".equals(deviceSoftVersion)) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "leo problem version, reset capability");
                sTdDevicePartMgr.refreshLeoProblemCapability(capability);
            }
            if (productType == 10 && "736177736861726B".equals(deviceVersion)
                    && ("4E5847313250".equals(deviceSoftVersion) || "4E4C4731334E".equals(deviceSoftVersion))) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "leo problem version, reset heart rate capability");
                capability.configureSupportHeartRateInfo(false);
            }
            handleGetCommandIdListInfoPart(deviceInfo, dataContents, capability);
        }
    }

    /**
     * Sends follow-up requests for the commands the device lists. Gold card (1, 20) and auto
     * detect (38, 2) are independent; then exactly one of activity type (1, 18), notification type
     * (2, 5) or the capability-set path follows.
     */
    public final void handleGetCommandIdListInfoPart(DeviceInfo deviceInfo, byte[] dataContents, DeviceCapability capability) {
        if (BTHandshakeManager.isSupportedCommand(1, 20, dataContents)) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "is support gold card");
            BTDeviceCommand command = BTHandshakeManager.requestSupportedGoldCard();
            command.setIdentify(deviceInfo.getDeviceIdentify());
            if (null != mBtSdkApi) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "start to get is support gold card");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
            }
        }
        if (BTHandshakeManager.isSupportedCommand(38, 2, dataContents)) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "is support auto detect switch status and work mode");
            BTDeviceCommand command = BTHandshakeManager.requestAutoDetectSwitchStatusAndWorkMode();
            command.setIdentify(deviceInfo.getDeviceIdentify());
            if (null != mBtSdkApi) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "start to get auto detect switch status and work mode");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
            }
        }
        // Activity type takes precedence here; its reply handler, through sendData, asks for
        // notification type afterwards.
        if (BTHandshakeManager.isSupportedCommand(1, 18, dataContents)) {
            capability.configureSupportActivityType(true);
            BTDeviceCommand command = BTHandshakeManager.requestSupportedActivityType();
            command.setIdentify(deviceInfo.getDeviceIdentify());
            if (null != mBtSdkApi) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to get device activity type info.");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
            }
        } else if (BTHandshakeManager.isSupportedCommand(2, 5, dataContents)) {
            capability.configureSupportMessageSupportInfo(true);
            BTDeviceCommand command = BTHandshakeManager.requestSupportedNotificationType();
            command.setIdentify(deviceInfo.getDeviceIdentify());
            if (null != mBtSdkApi) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "start to get device notification type info.");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
            }
        } else {
            TdLogUtil.warning("02", 0, "TdDeviceMgr", "not supported activity and notification type");
            // When neither activity nor notification type is listed, command (1, 55) decides the
            // negotiate flag that checkNeedSmartWatchCmd reads later.
            if (BTHandshakeManager.isSupportedCommand(1, 55, dataContents)) {
                capability.setNegotiate_capability_set(true);
                sendSmartWatchSer1Cmd55(deviceInfo);
            } else {
                capability.setNegotiate_capability_set(false);
                // The flag was just set false, so checkNeedSmartWatchCmd goes straight to
                // sendNotifyDeviceConnectSuccess.
                checkNeedSmartWatchCmd(deviceInfo, dataContents);
            }
        }
    }

    /**
     * Shared fork after the activity and notification steps. A device with the negotiate flag set
     * gets the 1.55 request; any other device goes to the connect-success step.
     */
    public final void checkNeedSmartWatchCmd(DeviceInfo deviceInfo, byte[] dataContents) {
        if (DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify()).isNegotiate_capability_set()) {
            sendSmartWatchSer1Cmd55(deviceInfo);
        } else {
            sendNotifyDeviceConnectSuccess(deviceInfo);
        }
    }

    /**
     * Sends the capability-set request; its reply (1, 0x37) is handled by
     * handleGetNegotiateCapabilitySet.
     */
    public final void sendSmartWatchSer1Cmd55(DeviceInfo deviceInfo) {
        BTDeviceCommand command = BTHandshakeManager.requestDeviceCapabilityHet();
        command.setIdentify(deviceInfo.getDeviceIdentify());
        if (null != mBtSdkApi) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "smart watch start send 5.1.55");
            mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
        }
    }

    /**
     * Handles the activity-type reply. Success continues through sendData; a timeout or a parse
     * failure reports a failed connection.
     */
    public final void handleGetSupportedActivityType(DeviceInfo deviceInfo, byte[] dataContents) {
        if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContents)) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Get device activity type info send timeout.");
            sTdDevicePartMgr.reportConnectFail(deviceInfo, dataContents, mDeviceInfoList);
        } else {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to handle BT device supported activity type.");
            DeviceCapability capability = DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify());
            if (BTHandshakeManager.resolveBTDeviceSupportedActivityType(dataContents, capability)) {
                sendData(deviceInfo, dataContents, capability);
            } else {
                TdLogUtil.warning("02", 0, "TdDeviceMgr", "Get device activity type info fail.");
                sTdDevicePartMgr.reportConnectFail(deviceInfo, dataContents, mDeviceInfoList);
            }
        }
    }

    /**
     * Requests notification types when the device listed (2, 5); otherwise moves on to the
     * capability-set fork. The null check guards only the capability update, not the send.
     */
    public final void sendData(DeviceInfo deviceInfo, byte[] dataContents, DeviceCapability capability) {
        if (BTHandshakeManager.isSupportedCommand(2, 5, dataContents)) {
            if (capability != null) {
                capability.configureSupportMessageSupportInfo(true);
            }
            BTDeviceCommand command = BTHandshakeManager.requestSupportedNotificationType();
            command.setIdentify(deviceInfo.getDeviceIdentify());
            if (null != mBtSdkApi) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to get device notification type info.");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), command);
            }
        } else {
            checkNeedSmartWatchCmd(deviceInfo, dataContents);
        }
    }

    /**
     * Handles the notification-type reply. Success leads to the capability-set fork; failure or a
     * timeout reports a failed connection.
     */
    public final void handleGetNotificationType(DeviceInfo deviceInfo, byte[] dataContents) {
        if (BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContents)) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Get device notification type info send timeout.");
            sTdDevicePartMgr.reportConnectFail(deviceInfo, dataContents, mDeviceInfoList);
        } else {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Start to handle BT device supported notification type.");
            if (BTHandshakeManager.resolveBTDeviceSupportedNotificationType(dataContents,
                    DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify()))) {
                checkNeedSmartWatchCmd(deviceInfo, dataContents);
            } else {
                TdLogUtil.warning("02", 0, "TdDeviceMgr", "Get device notification type info fail.");
                sTdDevicePartMgr.reportConnectFail(deviceInfo, dataContents, mDeviceInfoList);
            }
        }
    }

    /**
     * Forces the active devices to connect.
     *
     * @param filterByType true: only devices of bluetooth type 2
     */
    public void forceConnectDevice(boolean filterByType) {
        // Asks the SDK to connect each active device. With filterByType true only bluetooth type 2
        // is used, and the flag is also passed on to the SDK.
        TdLogUtil.info("02", 0, "TdDeviceMgr", "forceConnectDevice enter");
        if (mBtSdkApi == null) {
            TdLogUtil.warning("02", 0, "TdDeviceMgr", "forceConnectDevice mBtSdkApi is null");
            return;
        }
        List<Integer> activeDeviceList = sTdDevicePartMgr.getActiveDevicesIndex(mDeviceInfoList);
        if (activeDeviceList != null) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "forceConnectDevice activeDeviceList size :", activeDeviceList.size());
            for (Integer index : activeDeviceList) {
                int deviceBTType = mDeviceInfoList.get(index).getDeviceBTType();
                if (filterByType && deviceBTType != 2) {
                    continue;
                }
                mBtSdkApi.forceConnectBTDevice(mDeviceInfoList.get(index).getDeviceIdentify(), filterByType);
            }
        }
    }

    /**
     * Capability of the first active device.
     *
     * @return capability, empty if none found
     */
    public DeviceCapability getDeviceCapability() {
        // sUsedDeviceStatus has no fixed iteration order, so with several active devices which one
        // is returned is not defined. With none, a new empty capability is returned rather than
        // null.
        TdLogUtil.i("DEVMGR_SETTING", "TdDeviceMgr", "getDeviceCapability enter");
        TdLogUtil.i("DEVMGR_SETTING", "TdDeviceMgr", "getDeviceCapability sUsedDeviceStatus size", sUsedDeviceStatus.size());
        // Values are cast to DeviceStatusPackageData, so the map must hold only that type.
        for (DeviceStatusPackageData statusData : (Collection<DeviceStatusPackageData>) sUsedDeviceStatus.values()) {
            if (statusData != null && !TextUtils.isEmpty(statusData.getDeviceIdentify())
                    && getActiveDeviceIndex(statusData.getDeviceIdentify()) != -1) {
                DeviceCapability capability = statusData.getDeviceCapability();
                TdLogUtil.debug("DEVMGR_SETTING", 1, "TdDeviceMgr", "getDeviceCapability capabilityString",
                        new Gson().toJson(capability, DeviceCapability.class));
                return capability;
            }
        }
        TdLogUtil.i("DEVMGR_SETTING", "TdDeviceMgr", "getDeviceCapability fail");
        return new DeviceCapability();
    }

    /**
     * Capabilities of all connected devices.
     *
     * @return list of capabilities
     */
    public List getAllConnectedDeviceCapability() {
        // Collects the capability of each status entry in state 2. Unlike getDeviceCapability, an
        // entry does not need to be in the used list.
        TdLogUtil.i("DEVMGR_SETTING", "TdDeviceMgr", "getAllConnectedDeviceCapability enter");
        TdLogUtil.i("DEVMGR_SETTING", "TdDeviceMgr", "getAllConnectedDeviceCapability sUsedDeviceStatus size", sUsedDeviceStatus.size());
        List capabilityList = new ArrayList(24);
        for (DeviceStatusPackageData statusData : (Collection<DeviceStatusPackageData>) sUsedDeviceStatus.values()) {
            if (statusData.getDeviceConnectState() == 2) {
                capabilityList.add(statusData.getDeviceCapability());
            }
        }
        return capabilityList;
    }

    /**
     * Capabilities of all used devices by identify.
     *
     * @return map of identify to capability
     */
    public Map getAllDeviceCapabilityMap() {
        // Maps each status entry's identify to its capability. If two entries share an identify,
        // the one iterated last wins.
        TdLogUtil.i("DEVMGR_SETTING", "TdDeviceMgr", "getAllDeviceCapabilityMap size", sUsedDeviceStatus.size());
        Map capabilityMap = new HashMap(24);
        for (DeviceStatusPackageData statusData : (Collection<DeviceStatusPackageData>) sUsedDeviceStatus.values()) {
            capabilityMap.put(statusData.getDeviceIdentify(), statusData.getDeviceCapability());
        }
        return capabilityMap;
    }

    /**
     * Calls the SDK directly, so mBtSdkApi must be set.
     */
    public int getBtSwitchState() {
        return mBtSdkApi.getBTSwitchState();
    }

    /**
     * Marks the first stored entry with this identify, ignoring case, as inactive and saves. The
     * save is posted even when nothing matched.
     */
    public final void setTargetDeviceDisable(String macAddress) {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter setTargetDeviceDisable().");
        if (TextUtils.isEmpty(macAddress)) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "macAddress is null");
            return;
        }
        synchronized (getDeviceInfoListHandle()) {
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                if (macAddress.equalsIgnoreCase(mDeviceInfoList.get(i).getDeviceIdentify())) {
                    mDeviceInfoList.get(i).setDeviceActiveState(0);
                    break;
                }
            }
        }
        setUsedDevicesToStorage();
    }

    /**
     * Handshake completed.
     *
     * @param deviceInfo DeviceInfo
     **/
    public final void handleHandshakeSuccess(DeviceInfo deviceInfo) {
        // Ends the handshake. It clears the handshake flag so later frames take the normal data
        // path, fills the device from the status package, then adds it, updates it as the active
        // device or switches to it, and finally sets up its switches.
        TdLogUtil.i("TdDeviceMgr", "Enter handleHandshakeSuccess().");
        DeviceStatusPackageMgr.updateHandshakeStatus(deviceInfo.getDeviceIdentify(), false);

        String identify = deviceInfo.getDeviceIdentify();
        // 如果为空，则将mac地址赋值到uuid.
        if ("".equals(deviceInfo.getUUID())) {
            deviceInfo.setUUID(identify);
        }
        // These setters overwrite the reported object's fields, including the UUID set just above,
        // with the values the status package holds.
        deviceInfo.setDeviceModel(DeviceStatusPackageMgr.getDeviceModel(identify));
        deviceInfo.setCertModel(DeviceStatusPackageMgr.getDeviceCertModel(identify));
        deviceInfo.setbTversion(DeviceStatusPackageMgr.getBtVersion(identify));
        deviceInfo.setSoftVersion(DeviceStatusPackageMgr.getDeviceSoftVersion(identify));
        deviceInfo.setUUID(DeviceStatusPackageMgr.getUuid(identify));
        deviceInfo.setManufacture(DeviceStatusPackageMgr.getManufactureInfo(identify));
        deviceInfo.setPhdDeviceUdid(DeviceStatusPackageMgr.getPhdDeviceUdid(identify));
        deviceInfo.setHiLinkDeviceId(DeviceStatusPackageMgr.getHiLinkDeviceId(identify));

        String tempDeviceName = DeviceStatusPackageMgr.getDeviceName(identify);
        if (!TextUtils.isEmpty(tempDeviceName) && deviceInfo.getProductType() == 10) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "enter handleHandshakeSuccess() set device model", tempDeviceName);
            if (TextUtils.equals(tempDeviceName, "PORSCHE DESIGN")) {
                deviceInfo.setDeviceName("PORSCHE DESIGN");
            }
        }

        // The add or update runs under the list lock, so writers that also take the lock cannot
        // shift the index while it is in use.
        synchronized (getDeviceInfoListHandle()) {
            int deviceInfoIndexTemp = sTdDevicePartMgr.getDeviceInfoByIdentify(identify, mDeviceInfoList);
            if (deviceInfoIndexTemp == -1) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Device List do not has this device.");
                addDeviceInfoToList(deviceInfo);
            } else {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "Device List has this device.");
                // isCheckActiveDevice chooses between the active-device update and the switch to
                // this device.
                if (sTdDevicePartMgr.isCheckActiveDevice(identify, mDeviceInfoList)) {
                    TdLogUtil.info("02", 0, "TdDeviceMgr", "current Mac Address equals active device Mac address.");
                    handleDeviceEqualActiveDevice(deviceInfo, deviceInfoIndexTemp);
                } else {
                    TdLogUtil.info("02", 0, "TdDeviceMgr", "pre MacAddress do not equals current Mac address.");
                    handleDeviceUnequalActiveDevice(deviceInfo, deviceInfoIndexTemp);
                }
            }
        }

        // Runs after the lock is released.
        TdDeviceSwitchManager.getInstance().initSwitch(deviceInfo.getDeviceIdentify());
    }

    /**
     * Send asset file.
     *
     * @param filePath filePath
     */
    public void sendAwFilePath(String filePath) {
        // Sends an asset file path to the node of the first active connected device, only when the
        // part manager reports such a device connected.
        boolean flag = sTdDevicePartMgr.isAndroidWearDeviceConnected(mDeviceInfoList);
        if (flag && (null != mBtSdkApi)) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter sendBTDeviceData by asset way with filepath", filePath);
            DeviceInfo wearOtherDevice = getOtherConnectedDevice();
            if (wearOtherDevice != null) {
                mBtSdkApi.sendAWFilePath(wearOtherDevice.getNodeId(), filePath);
            }
        }
    }

    /**
     * Sets the file callback.
     *
     * @param callback callback.
     */
    public void setFileCallback(IBaseResponseCallback callback) {
        // Without an SDK the callback is not stored anywhere.
        if (null != mBtSdkApi) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "Enter setFileCallback callback", callback);
            mBtSdkApi.setFileCallback(callback);
        }
    }

    /**
     * aw file callback.
     *
     * @param callbackFunc callback
     */
    public void setAwFileCallback(IBaseCallback callbackFunc) {
        if (null != mBtSdkApi) {
            TdLogUtil.i("TdDeviceMgr", "Enter setAwFileCallback callback", callbackFunc);
            // The SDK receives the adapter mAwAssetFileCallback, which forwards to the client
            // stored on the next line. Without an SDK neither is set.
            mBtSdkApi.setAwFileCallback(mAwAssetFileCallback);
            mAssetFileCallback = callbackFunc;
        }
    }

    /**
     * Handles the auto-detect reply. It stores the device's work mode, lets the band-mode or
     * run-mode rule act on another active device, and records the auto-detect and foot-wear
     * support flags.
     */
    public final void handleAutoDetectSwitchStatusAndWorkMode(DeviceInfo deviceInfo, byte[] dataContents) {
        TdLogUtil.info("02", 0, "TdDeviceMgr", "enter handleAutoDetectSwitchStatusAndWorkMode.");
        boolean isCommandTimeout = BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo
                .getDeviceProtocol(), dataContents);
        if (isCommandTimeout) {
            TdLogUtil.info("02", 0, "TdDeviceMgr", "isCommandTimeout true.");
        } else {
            // The status read below comes from deviceInfo after this call. Index 0 of the returned
            // flags drives auto detect, and index 1 drives foot wear.
            boolean handleFlags[] = BTHandshakeManager.resolveAutoDetectSwitchStatusAndWorkMode(deviceInfo,
                    dataContents);

            TdLogUtil.info("02", 0, "TdDeviceMgr", "handleAutoDetectSwitchStatusAndWorkMode workMode = ", deviceInfo.getAutoDetectSwitchStatus());
            // Work modes 0 and 1 go through the rule methods. When a rule method returns true, the
            // capability flags below are not updated.
            if (deviceInfo.getAutoDetectSwitchStatus() == 0) {
                boolean deviceActiveIsInRemoveList = caseForAw70BandMode(deviceInfo);
                if (deviceActiveIsInRemoveList) {
                    return;
                }
                TdLogUtil.info("02", 0, "TdDeviceMgr", "handleAutoDetectSwitchStatusAndWorkMode workMode after caseForAw70BandMode", deviceInfo.getAutoDetectSwitchStatus());
            } else if (deviceInfo.getAutoDetectSwitchStatus() == 1) {
                boolean deviceActiveIsInRemoveList = caseForAw70RunMode(deviceInfo);
                if (deviceActiveIsInRemoveList) {
                    return;
                }
                TdLogUtil.info("02", 0, "TdDeviceMgr", "handleAutoDetectSwitchStatusAndWorkMode workMode after caseForAw70RunMode", deviceInfo.getAutoDetectSwitchStatus());
            } else {
                TdLogUtil.debug("02", 0, "TdDeviceMgr", "else branch.");
            }

            // 处理是否支持自动检测标识
            DeviceCapability capability = DeviceStatusPackageMgr.getDeviceCapability(deviceInfo
                    .getDeviceIdentify());
            // The flags are written when the rule method returns false or when the mode is neither
            // 0 nor 1.
            if (handleFlags[0]) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "AutoDetectSwitchStatusAndWorkMode support auto detect!");
                capability.configureSupportAutoDetectMode(true);
            } else {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "AutoDetectSwitchStatusAndWorkMode Not support auto detect!");
                capability.configureSupportAutoDetectMode(false);
            }

            // 处理是否支持FootWear标识
            if (handleFlags[1]) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "AutoDetectSwitchStatusAndWorkMode support foot wear!");
                capability.configureSupportFootWear(true);
            } else {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "AutoDetectSwitchStatusAndWorkMode not support foot wear");
                capability.configureSupportFootWear(false);
            }
        }
    }

    /**
     * Accepts error codes up to 100005; a larger code is a failure. The result of checkTimeOutInfo
     * is not used here, only the error code.
     */
    public final void handleGetNegotiateCapabilitySet(DeviceInfo deviceInfo, byte[] dataContent) {
        BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent);
        int errCode = TLVUtils.getErrorCodeFromData(dataContent);
        TdLogUtil.i("TdDeviceMgr", "handleDeviceCapabilityHet " + errCode);

        // For example, 100000 and 100005 pass, while 100006 stops the handshake through
        // reportConnectFail.
        if (errCode > 100005) {
            TdLogUtil.i("TdDeviceMgr", "handleDeviceCapabilityHet Get device CapabilitySet info send timeout.");
            reportConnectFail(deviceInfo);
            return;
        }
        // After parsing, two follow-ups are sent: sendHwHuidCommand, which leads on to the guide
        // step, and the dual-channel request.
        parseNegotiateCapabilitySet(deviceInfo, dataContent);

        sendHwHuidCommand(deviceInfo);
        sendGetMCUDulChannelCmd(deviceInfo);
    }

    /**
     * Parses TLVs after the first four hex characters. For tag 1, it reverses the value's byte
     * order, converts it to a binary string and stores that in the device's capability. It returns
     * true even for empty or malformed data.
     */
    public final boolean parseNegotiateCapabilitySet(DeviceInfo deviceInfo, byte[] dataContent) {
        List tlvList;
        String dataStrInfo = HEXUtils.byteToHex(dataContent);
        if (dataStrInfo == null || dataStrInfo.length() == 0) {
            TdLogUtil.info("01", 1, "TdDeviceMgr", "parseNegotiateCapabilitySet dataStrInfo is incorrect.");
            return true;
        }
        // Skips the first four hex characters, which are the service and command bytes when each
        // byte is written as two digits.
        String caps = dataStrInfo.substring(4);
        TdLogUtil.i("TdDeviceMgr", "parseNegotiateCapabilitySet : ", caps);
        byte hic = 1;
        TLVUtils utils = new TLVUtils();

        String hexIntValue;
        String realHexValue;
        try {
            tlvList = utils.builderTlvListCommon(null, caps).getTlvs();

            for (Object obj : tlvList) {
                TLV tlv = (TLV) obj;

                // Tags are parsed as numbers and compared with 1; all other tags are ignored.
                if (CommonUtil.parseIntByRadix(tlv.getTag()) == hic) {
                    TdLogUtil.i("TdDeviceMgr", "parseNegotiateCapabilitySet " + tlv.getValue());
                    DeviceCapability capability = DeviceStatusPackageMgr.getDeviceCapability(deviceInfo.getDeviceIdentify());
                    hexIntValue = tlv.getValue();
                    // The value's bytes are reversed before conversion, so the value's first byte
                    // ends up at the end of the bit string.
                    realHexValue = HEXUtils.hexReverseOrderByByte(hexIntValue);
                    String capsString = HEXUtils.hexToBinStr(realHexValue);

                    TdLogUtil.d("TdDeviceMgr", "parseNegotiateCapabilitySet reverse order: " + realHexValue);
                    TdLogUtil.d("TdDeviceMgr", "parseNegotiateCapabilitySet bin: " + capsString);

                    capability.configCapabilityStr(capsString);
                }
            }
        } catch (TLVException t) {
            TdLogUtil.e("TdDeviceMgr", "parseNegotiateCapabilitySet tlv resolve exception.");
        }

        // A TLV error is logged and the method still returns true; its caller goes on with the
        // handshake either way.
        return true;
    }


    /**
     * sendHwHuidCommand.
     *
     * @param deviceInfo DeviceInfo
     **/
    public final void sendHwHuidCommand(DeviceInfo deviceInfo) {
        // Sends the identity command when the capability allows it and ProductUtil agrees;
        // otherwise goes straight to the guide step.
        DeviceCapability deviceCapability = DeviceStatusPackageMgr.getDeviceCapability(deviceInfo
                .getDeviceIdentify());

        if (deviceCapability.isSupportHuaweiHuid() && ProductUtil.isNeedSendHuid(deviceInfo)) {
            TdLogUtil.i("TdDeviceMgr", "Start to handle BT device supported huaweiHuid.");
            // The command is built from a fixed package name string.
            BTDeviceCommand huidCommand = BTHandshakeManager.getHUIDCommand("com.altania.wear");
            huidCommand.setIdentify(deviceInfo.getDeviceIdentify());
            if (null != mBtSdkApi) {
                TdLogUtil.i("TdDeviceMgr", "handleDeviceCapabilityHet Start to set huid info. send 5.26.5");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), huidCommand);
            }
        } else {
            sendUserSettingGuideCommand(deviceInfo);
        }
    }

    /**
     * Handles the identity reply. A timeout fails the connection, and so does a tag-2 state other
     * than 0 or 2. Anything else, including data that fails to parse, continues to the guide step.
     */
    public final void handleSendHWHuid(DeviceInfo deviceInfo, byte[] dataContent) {
        TdLogUtil.i("TdDeviceMgr", "handle Huid Response.");

        boolean checkTimeoutFlag = BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent);
        if (checkTimeoutFlag) {
            TdLogUtil.w("TdDeviceMgr", "Get device handleSendHWHuid info send timeout.");
            reportConnectFail(deviceInfo);
            return;
        }

        String dataStrInfo = HEXUtils.byteToHex(dataContent);

        if (dataStrInfo == null || dataStrInfo.length() == 0) {
            TdLogUtil.warning("01", 1, "TdDeviceMgr", "handleSendHWHuid dataStrInfo is incorrect.");
        } else {
            // As in parseNegotiateCapabilitySet, the first four hex characters are skipped before
            // TLV parsing.
            String tlvStrInfo = dataStrInfo.substring(4);
            TdLogUtil.i("TdDeviceMgr", "handleSendHWHuid : ", tlvStrInfo);

            TLVUtils utils = new TLVUtils();
            try {
                TLVFather tlvFather = utils.builderTlvListCommon(null, tlvStrInfo);
                if (tlvFather != null) {
                    for (Object obj : tlvFather.getTlvs()) {
                        TLV tlv = (TLV) obj;
                        int parseIntTag = CommonUtil.parseIntByRadix(tlv.getTag());

                        if (parseIntTag == 1) {
                            TdLogUtil.i("TdDeviceMgr", "handle Huid : " + tlv.getValue());
                        } else if (parseIntTag == 2) {
                            int valuePid = CommonUtil.parseIntByRadix(tlv.getValue());
                            TdLogUtil.i("TdDeviceMgr", "handle Huid state: " + valuePid);
                            // For example, a state of 1 fails the connection and returns before
                            // the guide step; states 0 and 2 continue.
                            if (valuePid != 0 && valuePid != 2) {
                                reportConnectFail(deviceInfo);
                                return;
                            }
                        }
                    }
                }
            } catch (TLVException te) {
                TdLogUtil.e("TdDeviceMgr", "handleSendHWHuid tlv resolve exception.");
            }

        }
        TdLogUtil.i("TdDeviceMgr", "handle HWHuid finished");
        // Also reached after a TLV exception or empty data, so only a timeout or a bad state stops
        // the handshake here.
        sendUserSettingGuideCommand(deviceInfo);
    }

    /**
     * Requests guide settings when the capability supports them, otherwise moves on to the
     * connect-success step. The reply (1, 0x30) goes to handleDeviceGuideSettings.
     */
    public final void sendUserSettingGuideCommand(DeviceInfo deviceInfo) {
        // 判断是否支持OOBE user Guide Settings
        DeviceCapability deviceCapability = DeviceStatusPackageMgr.getDeviceCapability(deviceInfo
                .getDeviceIdentify());

        if (deviceCapability.isSupportGuideSetting()) {
            BTDeviceCommand userGuideDeviceCommand = BTHandshakeManager.requestSmartWatchGuideSettings(deviceInfo
                    .getDeviceIdentify());
            if (null != mBtSdkApi) {
                TdLogUtil.i("TdDeviceMgr", "handleDeviceCapabilityHet Start to requestSmartWatchGuideSettings info. send 5.1.48");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), userGuideDeviceCommand);
            }
        } else {
            TdLogUtil.i("TdDeviceMgr", "Not supported OOBE user Guide Settings");
            sendNotifyDeviceConnectSuccess(deviceInfo);
        }
    }

    /**
     * Saves the OOBE flag of the connected device.
     *
     * @param needSet true | false.
     */
    public void saveOOBE(boolean needSet) {
        // Uses the connected active device, or the fallback from GlobalUtils when none is
        // connected. Nothing is saved when neither is found.
        DeviceInfo deviceInfo = getConnectDeviceInfoInner();
        if (deviceInfo != null) {
            saveOOBE(deviceInfo.getDeviceIdentify(), needSet);
        }
    }

    /**
     * Set correspond MAC need show OOBE.
     *
     * @param macAddress mac address.
     * @param needSet    true | false.
     */
    public void saveOOBE(String macAddress, boolean needSet) {
        // Saved through saveValueToSp with the MAC and the key NEED_OOBE, so the flag is kept per
        // MAC.
        TdLogUtil.i("TdDeviceMgr", "saveOOBE", macAddress, needSet);
        SharedPreferenceManager.getInstance().saveValueToSp(macAddress,
                "NEED_OOBE", needSet);
    }

    /**
     * Records in SUPPORT_DUAL_SOCKET whether the device supports the dual channel. Only when it
     * does, it sends the request whose reply (1, 0x3C) goes to handleMCUDulChannel.
     */
    public final void sendGetMCUDulChannelCmd(DeviceInfo deviceInfo) {
        if (DeviceStatusPackageMgr.isSupportDulChannel(deviceInfo.getDeviceIdentify())) {
            TdLogUtil.i("TdDeviceMgr", "support dul channel");
            BTSDKApi.SUPPORT_DUAL_SOCKET.put(deviceInfo.getDeviceIdentify(), true);
            BTDeviceCommand dualChannelCommand = BTHandshakeManager.getDulChannelCommand(deviceInfo);
            if (null != mBtSdkApi) {
                TdLogUtil.i("TdDeviceMgr", "send 5.1.60 ");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), dualChannelCommand);
            }
        } else {
            BTSDKApi.SUPPORT_DUAL_SOCKET.put(deviceInfo.getDeviceIdentify(), false);
        }
    }

    /**
     * Walks the reply's TLVs and caches dual-channel data in BTSDKApi's static maps. Tag 5 or 0x85
     * starts a new service record, tag 6 sets its service ID, and tags 7 and 8 store its commands
     * and package names, so a record carries the right ID only when the tags arrive in that order.
     */
    public final void handleMCUDulChannel(DeviceInfo deviceInfo, byte[] dataContent) {
        List tlvList;
        String capsString;
        // Skips the first four hex characters, as the other TLV handlers do.
        String caps = HEXUtils.byteToHex(dataContent).substring(4);
        DulSocketStruct dulStruct = null;
        TdLogUtil.i("TdDeviceMgr", "handleMCUDulChannel : ", caps);

        try {
            TLVUtils utils = new TLVUtils();
            tlvList = utils.builderTlvListCommon(null, caps).getTlvs();
            for (Object obj : tlvList) {
                TLV tlv = (TLV) obj;
                int decode = CommonUtil.parseIntByRadix(tlv.getTag());
                switch (decode) {
                    case 0x01:
                        int channelVal = HEXUtils.hexToInt(tlv.getValue());
                        // The channel value is cached, and the SDK's device instance is told at
                        // once to start the dual connection.
                        cacheDulChannelInfo(deviceInfo, channelVal);
                        break;
                    case 0x02:
                        capsString = tlv.getValue();
                        cacheDulConnectSidInfo(deviceInfo, capsString);
                        break;
                    case 0x03:
                        //fall through
                    case 0x83:
                        capsString = tlv.getValue();
                        cacheDulConnectFileTypeInfo(deviceInfo, capsString);
                        break;
                    case 0x04:
                        break;
                    case 0x84:
                        break;
                    case 0x05:
                        //fall through
                    case 0x85:
                        // A tag 7 or 8 that arrives before any tag 5 finds no record and is
                        // ignored. Each later tag 5 replaces the previous record.
                        dulStruct = new DulSocketStruct();
                        break;
                    case 0x06:
                        if (dulStruct != null) {
                            dulStruct.setServiceId(HEXUtils
                                    .hexToInt(tlv.getValue()));
                        }
                        break;
                    case 0x07:
                        // The record is cached at each tag 7 and tag 8 with the service ID current
                        // at that time, so a later tag 6 does not change entries already cached.
                        if (dulStruct != null) {
                            dulStruct.setHexCommands(tlv.getValue());
                            cacheDulConnectCommands(deviceInfo, dulStruct);
                        }
                        break;
                    case 0x08:
                        if (dulStruct != null) {
                            dulStruct.setPkgNameList(HEXUtils.hexToString(tlv.getValue()));
                            cacheDulConnectPackages(deviceInfo, dulStruct);
                        }
                        break;
                    default:
                        TdLogUtil.d("TdDeviceMgr", "handleMCUDulChannel", decode, tlv.getValue());
                        break;
                }

            }
        } catch (TLVException t) {
            TdLogUtil.e("TdDeviceMgr", "handleMCUDulChannel tlv resolve exception.");
        }
    }

    /**
     * Marks the record's service ID in DUAL_SOCKET_SID_PART for the device, creating the device's
     * set on first use. It stores the package names under "identify:serviceId", for example
     * "AA:BB:5".
     */
    public final void cacheDulConnectPackages(DeviceInfo deviceInfo, DulSocketStruct data) {
        if (data == null) {
            TdLogUtil.w("TdDeviceMgr", "cacheDulConnect2 data null");
            return;
        }
        ConcurrentHashMap<String, SparseBooleanArray> sidPartValues = BTSDKApi.DUAL_SOCKET_SID_PART;
        if (sidPartValues.get(deviceInfo.getDeviceIdentify()) != null) {
            sidPartValues.get(deviceInfo.getDeviceIdentify()).put(
                    data.getServiceId(), true);
        } else {
            //新建数据
            SparseBooleanArray sub = new SparseBooleanArray();
            sub.put(data.getServiceId(), true);
            sidPartValues.put(deviceInfo.getDeviceIdentify(), sub);
        }
        BTSDKApi.DUAL_SOCKET_SID_PART_PKG.put(
                deviceInfo.getDeviceIdentify() + ":"
                        + data.getServiceId(),
                data.getPkgNameList());
    }

    /**
     * Marks the service ID for the device as cacheDulConnectPackages does, and stores the record's
     * command IDs as a set.
     */
    public final void cacheDulConnectCommands(DeviceInfo deviceInfo, DulSocketStruct data) {
        if (data == null) {
            TdLogUtil.w("TdDeviceMgr", "cacheDulConnect3 data null");
            return;
        }
        byte[] valBytes = HEXUtils.hexToBytes(data.getHexCommands());
        SparseBooleanArray values = new SparseBooleanArray();
        // Each byte of the hex command list becomes a key. Bytes are signed, so 0x85 is stored as
        // -123.
        for (byte key : valBytes) {
            values.put(key, true);
        }

        ConcurrentHashMap<String, SparseBooleanArray> sidPartValues = BTSDKApi.DUAL_SOCKET_SID_PART;
        if (sidPartValues.get(deviceInfo.getDeviceIdentify()) != null) {
            sidPartValues.get(deviceInfo.getDeviceIdentify()).put(
                    data.getServiceId(), true);
        } else {
            //新建数据
            SparseBooleanArray sub = new SparseBooleanArray();
            sub.put(data.getServiceId(), true);
            sidPartValues.put(deviceInfo.getDeviceIdentify(), sub);
        }
        // Keyed by identify and service ID joined with ":", like the package map.
        BTSDKApi.DUAL_SOCKET_SID_PART_CMD.put(deviceInfo.getDeviceIdentify() + ":" + data
                .getServiceId(), values);
    }

    /**
     * Replaces the device's file-type set with the bytes of the value, each stored as a signed
     * key.
     */
    public final void cacheDulConnectFileTypeInfo(DeviceInfo deviceInfo, String capsString) {
        byte[] valBytes = HEXUtils.hexToBytes(capsString);
        SparseBooleanArray values = new SparseBooleanArray();
        for (byte key : valBytes) {
            TdLogUtil.i("TdDeviceMgr", "DulChannel put file type", (int) key);
            values.put(key, true);
        }
        BTSDKApi.DUAL_SOCKET_FILE_TYPES.put(
                deviceInfo.getDeviceIdentify(),
                values);
    }

    /**
     * Replaces the device's set of dual-channel service IDs with the bytes of the value.
     */
    public final void cacheDulConnectSidInfo(DeviceInfo deviceInfo, String capsString) {
        byte[] valBytes = HEXUtils.hexToBytes(capsString);
        SparseBooleanArray values = new SparseBooleanArray();
        for (byte key : valBytes) {
            values.put(key, true);
        }
        BTSDKApi.DUAL_SOCKET_SERVICES.put(
                deviceInfo.getDeviceIdentify(),
                values);
    }

    /**
     * Stores the channel value first, then asks the SDK to start the dual connection.
     */
    public final void cacheDulChannelInfo(DeviceInfo deviceInfo, int channelVal) {
        BTSDKApi.setDualChannelVal(deviceInfo.getDeviceIdentify(), channelVal);
        notifyBtServiceStartDulConnect(deviceInfo, channelVal);
    }

    /**
     * Uses the instance returned by getBTSDKAPiInstance rather than mBtSdkApi.
     */
    public final void notifyBtServiceStartDulConnect(DeviceInfo deviceInfo, int channelVal) {
        BTSDKApi btsdkApi = BTSDKApi.getBTSDKAPiInstance(mContext);
        btsdkApi.getBtDeviceInstanceById(deviceInfo.getDeviceBTType(), deviceInfo.getDeviceIdentify())
                .handleDulSocket(deviceInfo, channelVal);
    }

    /**
     * Handles the guide-settings reply. A code above 100005 fails the connection and marks the
     * device as still needing OOBE; otherwise the flag is cleared and the connect-success step
     * follows. The timeout result is not used.
     */
    public final void handleDeviceGuideSettings(DeviceInfo deviceInfo, byte[] dataContent) {
        BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent);
        int errCode = TLVUtils.getErrorCodeFromData(dataContent);
        TdLogUtil.i("TdDeviceMgr", "handleDeviceGuideSettings " + errCode);

        if (errCode > 100005) {
            TdLogUtil.i("TdDeviceMgr", "handleDeviceGuideSettings Get device CapabilitySet info send timeout.");
            reportConnectFail(deviceInfo);
            saveOOBE(deviceInfo.getDeviceIdentify(), true);
        } else {
            saveOOBE(deviceInfo.getDeviceIdentify(), false);
            sendNotifyDeviceConnectSuccess(deviceInfo);
        }
    }

    /**
     * Sends the connect-success request when the capability supports it, and its reply (1, 0x35)
     * goes to handleDeviceConnectSuccess. Otherwise the handshake is finished at once.
     */
    public final void sendNotifyDeviceConnectSuccess(DeviceInfo deviceInfo) {
        // 判断是否支持 notifyDeviceConnectSuccess
        DeviceCapability deviceCapability = DeviceStatusPackageMgr.getDeviceCapability(deviceInfo
                .getDeviceIdentify());
        if (deviceCapability.isSupportNotifyDeviceSuccess()) {
            BTDeviceCommand notifyDeviceComand = BTHandshakeManager.requestConnectSuccess();
            notifyDeviceComand.setIdentify(deviceInfo.getDeviceIdentify());
            if (null != mBtSdkApi) {
                TdLogUtil.i("TdDeviceMgr", "handleDeviceCapabilityHet Start to requestConnectSuccess info.");
                mBtSdkApi.sendBTDeviceData(deviceInfo.getDeviceBTType(), notifyDeviceComand);
            }
        } else {
            handleHandshakeSuccess(deviceInfo);
        }
    }

    /**
     * The timeout flag only changes which branch logs. Any code from 100000 to 100005 finishes the
     * handshake, and any other code fails it.
     */
    public final void handleDeviceConnectSuccess(DeviceInfo deviceInfo, byte[] dataContent) {
        boolean checkTimeoutFlag = BTHandshakeManager.checkTimeOutInfo(mContext, deviceInfo.getDeviceProtocol(), dataContent);
        int errCode = TLVUtils.getErrorCodeFromData(dataContent);
        TdLogUtil.i("TdDeviceMgr", "handleDeviceConnectSuccess " + errCode);
        if (!checkTimeoutFlag && errCode == 100000) {
            handleHandshakeSuccess(deviceInfo);
        } else if (errCode >= 100000 && errCode <= 100005) {
            TdLogUtil.w("TdDeviceMgr", "handleDeviceConnectSuccess ignore error code");
            handleHandshakeSuccess(deviceInfo);
        } else {
            TdLogUtil.w("TdDeviceMgr", "handleDeviceConnectSuccess Get device CapabilitySet info send timeout.");
            reportConnectFail(deviceInfo);
        }
    }

    /**
     * caseForAw70BandMode.
     *
     * @param deviceInfo device
     * @return false - not remove
     */
    public final boolean caseForAw70BandMode(DeviceInfo deviceInfo) {
        // Work mode 0. Stores mode 0 on the stored entry. The first other active entry not in mode
        // 1 is recorded for auto-removal and passed to connectDeny, whose result is returned.
        synchronized (getDeviceInfoListHandle()) {
            for (DeviceInfo tempInfo : mDeviceInfoList) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "caseForAw70BandMode info = ", tempInfo);
                if (tempInfo.getDeviceIdentify().equalsIgnoreCase(deviceInfo.getDeviceIdentify())) {
                    TdLogUtil.info("02", 0, "TdDeviceMgr", "caseForAw70BandMode update work mode.");
                    tempInfo.setAutoDetectSwitchStatus(0);
                }
            }

            for (DeviceInfo tempActiveWearInfo : mDeviceInfoList) {
                // 第一个活跃设备处理标识.
                if (tempActiveWearInfo.getDeviceActiveState() == 1
                        && !(tempActiveWearInfo.getDeviceIdentify().equalsIgnoreCase(deviceInfo.getDeviceIdentify()))
                        && tempActiveWearInfo.getAutoDetectSwitchStatus() != 1) {
                    sTdDevicePartMgr.saveAutoRemoveDevice(tempActiveWearInfo.getDeviceIdentify());
                    return sTdDevicePartMgr.connectDeny(tempActiveWearInfo, mDeviceInfoList);
                }
            }
            return false;
        }
    }

    /**
     * caseForAw70RunMode.
     *
     * @param deviceInfo device
     * @return true - active device add to remove list
     */
    public final boolean caseForAw70RunMode(DeviceInfo deviceInfo) {
        // Work mode 1. Stores mode 1 on the stored entry and lets the part manager restore
        // auto-removed devices. The first other active entry in mode 1 is then passed to
        // connectDeny, whose result is returned.
        synchronized (getDeviceInfoListHandle()) {
            for (DeviceInfo tempInfo : mDeviceInfoList) {
                TdLogUtil.info("02", 0, "TdDeviceMgr", "caseForAw70RunMode info = ", tempInfo);
                if (tempInfo.getDeviceIdentify().equalsIgnoreCase(deviceInfo.getDeviceIdentify())) {
                    TdLogUtil.info("02", 0, "TdDeviceMgr", "caseForAw70RunMode update work mode in caseForAw70RunMode");
                    tempInfo.setAutoDetectSwitchStatus(1);
                }
            }
            // 恢复被动断开的设备
            sTdDevicePartMgr.restoreAutoRemoveDeviceConnect(deviceInfo, mDeviceInfoList);
            for (DeviceInfo tempActiveWearInfo : mDeviceInfoList) {
                // 第一个活跃设备处理标识.
                if (tempActiveWearInfo.getDeviceActiveState() == 1
                        && tempActiveWearInfo.getAutoDetectSwitchStatus() == 1
                        && !(tempActiveWearInfo.getDeviceIdentify().equalsIgnoreCase(deviceInfo.getDeviceIdentify()))) {
                    return sTdDevicePartMgr.connectDeny(tempActiveWearInfo, mDeviceInfoList);
                }
            }
            return false;
        }
    }

    /**
     * Opens or closes the system bluetooth.
     *
     * @param toOpen
     *            true:open,false:close
     */
    public void openSystemBluetoothSwitch(boolean toOpen) {
        // Does nothing when there is no SDK.
        if (mBtSdkApi != null) {
            TdLogUtil.i("TdDeviceMgr", "openSystemBluetoothSwitch switchState" + toOpen);
            mBtSdkApi.openBTSwitch(toOpen);
        }
    }

    /**
     * State of the system bluetooth.
     *
     * @return true:open,false:close
     */
    public boolean getSystemBluetoothSwitchState() {
        int switchState = -1;
        if (mBtSdkApi != null) {
            switchState = mBtSdkApi.getBTSwitchState();
        }
        // Only a state of exactly 3 counts as open; with no SDK, the -1 default gives false.
        return (switchState == 3);
    }

    /**
     * Marks the device as failed to connect and reports it to the SDK.
     *
     * @param deviceInfo device
     **/
    public final void reportConnectFail(DeviceInfo deviceInfo) {
        // Sets state 4 on the reported object and on the stored entry found ignoring case, then
        // tells the SDK that the handshake failed with state 4.
        TdLogUtil.w("TdDeviceMgr", "Enter reportConnectFail()");
        deviceInfo.setDeviceConnectState(4);
        int deviceInfoTemp = getDeviceInfoByIdentify(deviceInfo.getDeviceIdentify());
        if (-1 != deviceInfoTemp) {
            TdLogUtil.w("TdDeviceMgr", "Update DeviceInfo state");
            mDeviceInfoList.get(deviceInfoTemp).setDeviceConnectState(4);
        }

        if (null != mBtSdkApi) {
            mBtSdkApi.setDMSHandshakeFail(deviceInfo, 4);
        }
    }

    /**
     * getDeviceInfoByIdentify.
     *
     * @param macAddress String
     * @return int
     **/
    public int getDeviceInfoByIdentify(String macAddress) {

        // Returns the first index whose identify equals macAddress ignoring case, or -1, including
        // for an empty list.
        if (null == mDeviceInfoList || mDeviceInfoList.size() == 0) {
            return -1;
        }

        for (int i = 0; i < mDeviceInfoList.size(); i++) {
            if (macAddress
                    .equalsIgnoreCase(mDeviceInfoList.get(i).getDeviceIdentify())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Bluetooth type of the used device.
     *
     * @param identify device identify
     * @return bluetooth type, -1 if not found
     */
    public int getDeviceInfoBluetoothType(String identify) {
        // Returns -1 for an empty identify, a missing part manager or list, or no stored match.
        int btType = -1;
        if (TextUtils.isEmpty(identify)) {
            TdLogUtil.w("TdDeviceMgr", "isConnectedActiveDeviceStatus identify is null");
            return -1;
        }
        if (sTdDevicePartMgr == null) {
            TdLogUtil.w("TdDeviceMgr", "isConnectedActiveDeviceStatus sTdDevicePartMgr is null");
            return -1;
        }
        if (mDeviceInfoList == null) {
            TdLogUtil.w("TdDeviceMgr", "isConnectedActiveDeviceStatus mDeviceInfoList is null");
            return -1;
        }
        int index = sTdDevicePartMgr.getDeviceInfoByIdentify(identify, mDeviceInfoList);
        if (index != -1 && index < mDeviceInfoList.size()) {
            DeviceInfo deviceInfo = mDeviceInfoList.get(index);
            TdLogUtil.i("TdDeviceMgr", "getDeviceInfoBluetoothType");
            if (deviceInfo != null) {
                btType = deviceInfo.getDeviceBTType();
            }
        }
        return btType;
    }

    /**
     * Connected active device, or the current device info if there is none.
     *
     * @return DeviceInfo
     */
    public DeviceInfo getConnectDeviceInfoInner() {
        // Falls back to GlobalUtils.getCurDeviceInfo when no stored device is both active and
        // connected, so the result can be a device outside the list.
        if (mDeviceInfoList != null && !mDeviceInfoList.isEmpty()) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo.getDeviceActiveState() == 1 && deviceInfo.getDeviceConnectState() == 2) {
                    TdLogUtil.i("TdDeviceMgr", "getConnectDeviceInfoInner device name " + deviceInfo.getDeviceName());
                    return deviceInfo;
                }
            }
        }
        TdLogUtil.w("TdDeviceMgr", "No Device get from SP");
        return GlobalUtils.getCurDeviceInfo(mContext);
    }

    /**
     * Connected active device with the given identify, any if the identify is empty.
     *
     * @param identify device identify
     * @return DeviceInfo or null
     */
    public DeviceInfo getConnectDeviceInfoInner(String identify) {
        // With an empty identify, returns the first active connected device; otherwise only one
        // whose identify matches ignoring case.
        if (mDeviceInfoList != null && !mDeviceInfoList.isEmpty()) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo.getDeviceActiveState() == 1 && deviceInfo.getDeviceConnectState() == 2) {
                    TdLogUtil.i("TdDeviceMgr", "getConnectDeviceInfoInner device name " + deviceInfo.getDeviceName());
                    if (!TextUtils.isEmpty(identify) && !deviceInfo.getDeviceIdentify().equalsIgnoreCase(identify)) {
                        continue;
                    }
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * Used device with the given identify.
     *
     * @param identify device identify
     * @return DeviceInfo or null
     */
    public DeviceInfo getUsedDeviceInfoInner(String identify) {
        // Matches any stored device, ignoring case and whatever its state. An empty identify gives
        // null.
        if (TextUtils.isEmpty(identify)) {
            return null;
        }
        if (mDeviceInfoList != null && !mDeviceInfoList.isEmpty()) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                TdLogUtil.i("TdDeviceMgr", "getUsedDeviceInfoInner device name " + deviceInfo.getDeviceName());
                if (deviceInfo.getDeviceIdentify().equalsIgnoreCase(identify)) {
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * Connected active device with the given name, any if the name is empty.
     *
     * @param deviceName device name
     * @return DeviceInfo or null
     */
    public DeviceInfo getConnectDeviceInfoInnerByName(String deviceName) {
        // Works like the identify variant but matches the name, ignoring case.
        if (mDeviceInfoList != null && !mDeviceInfoList.isEmpty()) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo.getDeviceActiveState() == 1 && deviceInfo.getDeviceConnectState() == 2) {
                    TdLogUtil.i("TdDeviceMgr", "getConnectDeviceInfoInner device name " + deviceInfo.getDeviceName());
                    if (!TextUtils.isEmpty(deviceName) && !deviceInfo.getDeviceName().equalsIgnoreCase(deviceName)) {
                        continue;
                    }
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    /**
     * Disconnects the device and disables it.
     *
     * @param deviceInfo device
     */
    public void disconnectDevice(DeviceInfo deviceInfo) {
        // Disconnects a device on the caller's request. It runs the same steps as
        // disconnectBluetoothMethod, but collects and reports the active entries inside the list
        // lock.
        String goingDisconnectDevice = null;
        if (null != deviceInfo) {
            goingDisconnectDevice = deviceInfo.getDeviceIdentify();
        }
        TdLogUtil.i("TdDeviceMgr", "disconnectBluetooth enter, goingDisconnectDevice" + goingDisconnectDevice);

        if (null != mBtSdkApi && !TextUtils.isEmpty(goingDisconnectDevice)) {
            TdLogUtil.i("TdDeviceMgr", "addDevice goingDisconnectDevice is not null.");
            mBtSdkApi.setReconnectInfoFlag(false, goingDisconnectDevice);
            mBtSdkApi.disconnectDeviceByMac(goingDisconnectDevice);
            mBtSdkApi.updateReconnectDeviceInfoActiveStatus(goingDisconnectDevice);

            synchronized (getDeviceInfoListHandle()) {
                List<Integer> activeDeviceList = sTdDevicePartMgr.getActiveDevicesIndex(mDeviceInfoList);
                List targetDeviceList = new ArrayList(16);
                if (activeDeviceList != null && !activeDeviceList.isEmpty()) {
                    for (Integer index : activeDeviceList) {
                        DeviceInfo tdbtDeviceInfo = mDeviceInfoList.get(index);
                        if (tdbtDeviceInfo == null) {
                            TdLogUtil.w("TdDeviceMgr", "addDevice active device info is null");
                            continue;
                        }

                        TdLogUtil.d("TdDeviceMgr", "addDevice active device" + tdbtDeviceInfo);
                        if (goingDisconnectDevice.equalsIgnoreCase(tdbtDeviceInfo.getDeviceIdentify())) {
                            TdLogUtil.i("TdDeviceMgr", "addDevice find target device");
                            targetDeviceList.add(tdbtDeviceInfo);
                        }
                    }
                }
                TdLogUtil.i("TdDeviceMgr", "Start to send disconnect broadcast to EMUI.");
                sTdDevicePartMgr.sendDisconnectBroadcastToEmui(targetDeviceList);
            }
            TdLogUtil.i("TdDeviceMgr", "Start to disable corresponding device.");
            setTargetDeviceDisable(goingDisconnectDevice);
        }
    }

    /**
     * Stops the connected active device.
     */
    public void disconnectOther() {
        // Hands the first active connected device to the part manager's updateAndStopState.
        DeviceInfo otherConnectedDevice = getOtherConnectedDevice();
        if (otherConnectedDevice != null) {
            TdLogUtil.i("TdDeviceMgr", "btDeviceInfo=" + otherConnectedDevice.toString());
            sTdDevicePartMgr.updateAndStopState(otherConnectedDevice);
        } else {
            TdLogUtil.i("TdDeviceMgr", "disconnectOther btDeviceInfo is null");
        }
    }

    /**
     * getBatteryInfo.
     **/
    public void getBatteryInfo(final IBaseResponseCallback callback) {
        // Requests the battery level with service 1 command 8 and reports it through callback. The
        // reply is expected as a byte array whose second byte is 0x08.
        IBaseResponseCallback responseCallback = new IBaseResponseCallback() {
            @Override
            public void onResponse(int errorCode, Object data) {
                if (data instanceof byte[]) {
                    byte[] dataInfos = (byte[]) data;
                    if (dataInfos != null && dataInfos.length > 1) {
                        // A reply with any other command byte is only logged, and callback is
                        // never called for it.
                        if (dataInfos[1] != (byte) 0x08) {
                            TdLogUtil.w("TdDeviceMgr", "dataInfos is default");
                        } else {
                            parseBatteryInfoAndCallback(dataInfos, callback);
                        }
                    } else {
                        TdLogUtil.w("TdDeviceMgr", "data illegal");
                        // A reply that is too short reports error 1 with a message; a reply that
                        // is not a byte array is ignored.
                        callback.onResponse(1, "data is illegal");
                    }

                }
            }

        };

        ServiceCallback.registerBaseResponseCallback(1, responseCallback);
        // The handler is registered with ServiceCallback under 1 and with CommandCallback under 8,
        // the service and command IDs of the request built below.
        CommandCallback.addToCommandCallbackMap(8, responseCallback);

        DeviceCommand cmd = new DeviceCommand();
        cmd.setServiceID(1);
        cmd.setCommandID(8);
        // The payload "0100" is two bytes, so the data length is 2.
        cmd.setDataContent(HEXUtils.hexToBytes("0100"));
        cmd.setDataLen(HEXUtils.hexToBytes("0100").length);
        // Goes through sendDeviceData, so without an explicit identify the request is sent only
        // when one or two devices are connected.
        sendDeviceData(cmd);
    }


    /**
     * Skips the first four hex characters, then reads tag 1 as the battery value. The result is 0
     * when the tag is missing or parsing fails, and callback always gets code 0.
     */
    public final void parseBatteryInfoAndCallback(byte[] dataInfos, IBaseResponseCallback callback) {
        int batteryInt = 0;
        String battery = HEXUtils.byteToHex(dataInfos).substring(4);
        TdLogUtil.i("TdDeviceMgr", "parse Battery " + battery);
        try {
            TLVUtils utils = new TLVUtils();
            List tlvList = utils.builderTlvList(battery).getTlvs();
            if (tlvList != null) {
                for (Object obj : tlvList) {
                    TLV tlv = (TLV) obj;
                    if (tlv.getIntTag() == 1) {
                        batteryInt = HEXUtils.hexToInt(tlv.getValue());
                    }
                }
            }
        } catch (TLVException t) {
            TdLogUtil.e("TdDeviceMgr", "parse Battery err");
            t.printStackTrace();
        }
        if (callback != null) {
            callback.onResponse(0, batteryInt);
        }
    }

    /**
     * activeShake.
     **/
    public void activeShake(boolean isLeft, int shakeTime, int shakeStrength, int shakeMode, IBaseResponseCallback callback) {

        // Builds a shake TLV frame (service 0x2E, command 1), sends it and reports success to
        // callback at once, without waiting for the device. A mode other than 0 or 1 reports error
        // 2 instead.
        if (shakeMode != 1 && shakeMode != 0) {
            callback.onResponse(2, "shakeMode：" + shakeMode + " is illegal");
            return;
        }

        DeviceCommand cmd = new DeviceCommand();
        cmd.setServiceID(0x2E);
        cmd.setCommandID(1);

        String shakeLR;

        // Tag 01 with length 01; its value, 05 or 06, selects left or right.
        if (isLeft) {
            shakeLR = "010105";
        } else {
            shakeLR = "010106";
        }

        // Tag 02 with length 01 holds the mode.
        String shakeModeStr = "0201" + HEXUtils.intToHex(shakeMode);

        // For example, strength 100 with time 5 gives 100/5/2 = 10 for each pulse; time 0 gives
        // no pulse strength.
        int shakeOnce = shakeTime == 0 ? 0 : shakeStrength / shakeTime / 2;

        //强度
        String shakeStr = "0302" + HEXUtils.int2Uint16Hex(shakeOnce);
        // The same pulse strength goes under tags 03 and 04, each as two bytes. Integer division
        // rounds down, so strength 7 with time 2 gives 7/2/2 = 1.
        String shakeStrThree = "0402" + HEXUtils.int2Uint16Hex(shakeOnce);
        //时间
        String shakeStrFour = "0501" + HEXUtils.intToHex(shakeTime);

        // The pieces are joined in tag order from 01 to 05; tag 05 holds the time as one byte.
        String shakeCmd = shakeLR + shakeModeStr + shakeStr + shakeStrThree + shakeStrFour;
        cmd.setDataContent(HEXUtils.hexToBytes(shakeCmd));
        cmd.setDataLen(HEXUtils.hexToBytes(shakeCmd).length);
        sendDeviceData(cmd);

        // Success is reported whether or not sendDeviceData found a device to send to.
        callback.onResponse(0, "");
    }


    /**
     * do Send custom Command.
     *
     * @param servId   :0x00 ~ 0xFF
     * @param commandId :0x00 ~ 0xFF
     * @param tlvs      : Content in hexString
     * @param encrypt   :need encrypt
     * @param listener  :P2P Listener
     */
    public void sendCustomCommand(int servId, int commandId, String tlvs, boolean encrypt,
                                  TdP2PListener listener) {
        // The key is the hex of the service ID followed by the hex of the command ID, and it is
        // also kept in mSendCustKey. handleSendCustomCommand builds the same key from a reply's
        // first two bytes.
        mSendCustKey = HEXUtils.intToHex(servId) + HEXUtils.intToHex(commandId);
        // A key that is already waiting is only logged.
        if ((mSendCustListenerMap != null) && mSendCustListenerMap.containsKey(mSendCustKey)) {
            TdLogUtil.w("TdDeviceMgr","repeat sendCustomCommand ",mSendCustKey);
        }
        DeviceCommand cmd = new DeviceCommand();
        cmd.setServiceID(servId);
        cmd.setCommandID(commandId);
        cmd.setNeedEncrypt(encrypt);
        byte[] tlvByte = HEXUtils.hexToBytes(tlvs);
        cmd.setDataContent(tlvByte);
        cmd.setDataLen(tlvByte.length);
        TdLogUtil.i("TdDeviceMgr", "sendCustomCommand " + tlvs);
        // A repeat send replaces the earlier listener, so only the last one gets the reply. It is
        // stored before the frame goes out, so a quick reply finds it.
        mSendCustListenerMap.put(mSendCustKey, listener);
        sendDeviceData(cmd);
        // The listener gets an immediate 0 result.
        listener.onResult(0, "");
    }

    /**
     * Key of the most recent custom command.
     */
    public String mSendCustKey = "";
    /**
     * Waiting custom-command listeners by service-plus-command key. An entry is removed when the
     * first reply with its key arrives.
     */
    public HashMap mSendCustListenerMap = new HashMap();

    /**
     * handleSendCustomCommand.
     *
     * @param deviceInfo   DeviceInfo
     * @param dataContents byte[]
     **/
    public void handleSendCustomCommand(DeviceInfo deviceInfo, byte[] dataContents) {
        // Called for every non-handshake frame. A listener is served at most once, with the
        // frame's error code and the frame's full hex text.
        if (dataContents == null || dataContents.length < 2) {
            TdLogUtil.w("TdDeviceMgr", "handleSendCustomCommand data length is incorrect.");
            return;
        }
        if (mSendCustListenerMap != null) {
            // The bytes are read unsigned, as the ints the key was built from.
            String key = HEXUtils.intToHex(dataContents[0] & 0xFF)
                    + HEXUtils.intToHex(dataContents[1] & 0xFF);
            TdP2PListener listener = (TdP2PListener) mSendCustListenerMap.get(key);
            if (listener != null) {
                listener.onReceive(TLVUtils
                        .getErrorCodeFromData(dataContents), HEXUtils
                        .byteToHex(dataContents));
                // Removed after the call, so a second reply with the same key finds no listener.
                mSendCustListenerMap.remove(key);
            } else {
                TdLogUtil.d("TdDeviceMgr", "mSendCustListenerMap not impl");
            }
        }
    }

    /**
     * Creates the handler thread on the first call; later calls reuse the same handler.
     */
    public final TdDeviceMgrHandler getHandler() {
        if (null == mHandler) {
            mHandlerThread = new HandlerThread("TdDeviceMgr");
            mHandlerThread.start();
            mHandler = new TdDeviceMgrHandler(mHandlerThread.getLooper());
        }

        return mHandler;
    }

    public final void checkProcessValid() {
    }

    /**
     * Handler on the manager's own thread. BOND_NONE messages trigger the removal; bonding and
     * bonded messages are only logged.
     */
    public class TdDeviceMgrHandler extends Handler {

        public TdDeviceMgrHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            switch (what) {
                case BluetoothDevice.BOND_BONDING:
                case BluetoothDevice.BOND_BONDED:
                    TdLogUtil.i("TdDeviceMgr", "handleMessage", what);
                    break;
                case BluetoothDevice.BOND_NONE:
                    TdLogUtil.w("TdDeviceMgr", "handleMessage BOND_NONE");
                    Object objIdentify = msg.obj;
                    if (objIdentify != null) {
                        // The identify is passed as both the identify and the name;
                        // onBTDeviceBondNone uses the name only for logging.
                        onBTDeviceBondNone((String) objIdentify, (String) objIdentify);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

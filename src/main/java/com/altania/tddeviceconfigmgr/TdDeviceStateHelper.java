/*
 * Receives device data through an AIDL callback and routes it by the service byte at index 0.
 * Packets for service 1 are decoded here and answered through the first queued command callback
 * for the command byte at index 1. Other services go to the callback registered for that service.
 * Service capability replies are paired with the oldest id array in mServiceIds, which is removed
 * once used, so replies must arrive in the order the arrays were queued.
 */
package com.altania.tddeviceconfigmgr;

import android.content.Context;
import android.os.RemoteException;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.IDeviceStateAIDLCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述 获取设备状态的辅助类
 *
 */
public class TdDeviceStateHelper {
    private static final String TAG = "TdDeviceStateHelper";

    /**
     * LOCK guards singleton creation, LOCK_OBJECT serialises callback lookup and invocation, and
     * SERVICE_ID_LOCK guards mServiceIds.
     */
    public static final Object LOCK = new Object();

    public static final Object LOCK_OBJECT = new Object();

    public static final Object SERVICE_ID_LOCK = new Object();

    public Context mContext;

    public TdDeviceConfigManager mTdDeviceConfigManager;

    public static TdDeviceStateHelper mInstance = null;

    /**
     * Queue of pending service id arrays; entry 0 is the one the next capability reply is matched
     * against.
     */
    public static List mServiceIds = new ArrayList<int[]>(16);

    /**
     * 获取实例
     *
     * @param configMgr TdDeviceConfigManager
     * @return TdDeviceStateHelper
     */
    public static TdDeviceStateHelper getInstance(TdDeviceConfigManager configMgr) {
        // The configMgr argument only matters on the first call; later calls return the existing
        // helper and ignore it.
        synchronized (LOCK) {
            if (null == mInstance) {
                mInstance = new TdDeviceStateHelper(BaseApplication.getContext(), configMgr);
            }
            return mInstance;
        }
    }

    public TdDeviceStateHelper(Context context, TdDeviceConfigManager configMgr) {
        mContext = context;
        mTdDeviceConfigManager = configMgr;
    }

    /**
     * One Stub per helper; getDeviceStateAidlCallback hands out this same object each time.
     */
    public IDeviceStateAIDLCallback.Stub mDeviceStateAidlCallback = new IDeviceStateAIDLCallback.Stub() {
        /**
         * 设备数据
         *
         * @param devInfo DeviceInfo
         * @param dataType int
         * @param recData byte[]
         * @throws RemoteException RemoteException
         */
        @Override
        public void onDataReceived(DeviceInfo devInfo, int dataType, byte[] recData) throws RemoteException {
            // Empty data is checked before the device info, and both cases are dropped without
            // reaching any callback.
            if (null == recData || recData.length <= 0) {
                TdLogUtil.i(TAG, "onDataReceived() Received data is null");
                return;
            }

            if (devInfo == null) {
                TdLogUtil.i(TAG, "onDataReceived() Received deviceInfo is null");
                return;
            }

            TdLogUtil.d(TAG, "SDK onReceived009:" + recData[0] + "-");
            // Every non-empty packet that has a device is passed to the Bluetooth test callback,
            // if one is set, before the routing below.
            requestBluetoothInterfaceTest(recData);

            String deviceIdentify = devInfo.getDeviceIdentify();
            int devInfoType = devInfo.getProductType();
            // Byte 0 is the service id, read as a signed byte; only service 1 is handled by this
            // class.
            int model = recData[0];

            if (model != 1) { // 服务ID为1的数据由本类处理，其余分发给对应服务回调
                synchronized (LOCK_OBJECT) {
                    // Callbacks run while LOCK_OBJECT is held, so a slow callback holds up other
                    // dispatches and sendCallback.
                    IBaseResponseCallback callback = ServiceCallback.getServiceCallback(model);
                    if (null != callback) {
                        callback.onResponse(0, recData);
                    } else {
                        TdLogUtil.d(TAG, "onDataReceived() callback is null");
                    }
                }
            } else {
                handleResult(deviceIdentify, devInfoType, recData);
            }
        }

        /**
         * 测试蓝牙接口
         * @param recData
         */
        private void requestBluetoothInterfaceTest(byte[] recData) {
            IBaseResponseCallback bluetoothCallback = ServiceCallback.getBluetoothInterfaceTestCallback();
            if (null != bluetoothCallback) {
                TdLogUtil.i(TAG, "requestBluetoothInterfaceTest request success");
                bluetoothCallback.onResponse(0, recData);

            } else {
                TdLogUtil.w(TAG, "requestBluetoothInterfaceTest callback is null");
            }
        }

        /**
         * 设备返回字符串数据
         *
         * @param devInfo devInfo
         * @param serviceId serviceId
         * @param value strValue
         */
        @Override
        public void onDatasReceived(DeviceInfo devInfo, int serviceId, String value) {
            TdLogUtil.i(TAG, "onDatasReceived() Received model = " + serviceId + "data " + value);

            // String data goes straight to the callback for serviceId, with no special case for
            // service 1; a missing callback is ignored.
            synchronized (LOCK_OBJECT) {
                IBaseResponseCallback callback = ServiceCallback.getServiceCallback(serviceId);
                if (null != callback) {
                    callback.onResponse(0, value);
                }
            }
        }

        /**
         * onAckReceived，不做处理
         * @param devInfo
         * @param model
         * @param value
         * @throws RemoteException
         */
        @Override
        public void onAckReceived(DeviceInfo devInfo, int model, byte[] value) throws RemoteException {
        }
    };

    public IDeviceStateAIDLCallback.Stub getDeviceStateAidlCallback() {
        return mDeviceStateAidlCallback;
    }

    /**
     * 处理服务id
     *
     * @param recData  acResult
     * @return Object
     */
    public final Object handleServiceAbility(byte[] recData) {
        TdLogUtil.i(TAG, "handleServiceAbility() in");
        // The first four bytes are a header and each following byte is one service's flag; with
        // four bytes or fewer acLen is 0 and the map stays empty.
        int filterLength = 4;
        int acLen = Math.max(recData.length - filterLength, 0);
        byte[] data = new byte[acLen];
        int index = 0;
        if (acLen > 0) {
            System.arraycopy(recData, index + filterLength, data, index, acLen);
        }
        Map<Integer, Boolean> abilityStatus = new HashMap<Integer, Boolean>(16);
        int[] serviceIdArray = null;
        synchronized (SERVICE_ID_LOCK) {
            if (mServiceIds.size() != 0) {
                serviceIdArray = (int[]) mServiceIds.get(index);
            }
        }

        // Pairs byte i with serviceIdArray[i] up to the shorter of the two, non-zero meaning
        // supported. For example, flag bytes {1, 0} with ids {5, 7} give {5=true, 7=false}.
        if (serviceIdArray != null) {
            for (int i = 0; i < acLen && i < serviceIdArray.length; ++i) {
                boolean isSupport = (data[i] != 0);
                abilityStatus.put(serviceIdArray[i], isSupport);
            }
        }
        // The head entry is removed after each reply even when no flags were matched, so each
        // reply consumes one queued array whenever any is queued.
        synchronized (SERVICE_ID_LOCK) {
            int sizeNum = 0;
            if (mServiceIds.size() != sizeNum) {
                mServiceIds.remove(sizeNum);
            }
        }
        return abilityStatus;
    }

    /**
     * handlerCapabilityResult
     *
     * @param type int
     * @param recData byte[]
     * @return Object
     */
    public final Object handlerCapabilityResult(int type, byte[] recData) {
        TdLogUtil.i(TAG, "handlerCapabilityResult() in type " + type);
        Object strMap = null;

        // Only type 0x02 yields a map; 0x03 is also routed here by handleResult but falls to
        // default and returns null, so its raw bytes go to the callback instead.
        switch (type) {
            case 0x02:
                /* 服务能力查询结果 */
                strMap = handleServiceAbility(recData);
                break;
            default:
                TdLogUtil.w(TAG, "handlerCapabilityResult default type= " + type);
                break;
        }
        return strMap;
    }

    /**
     *  处理命令结果
     *
     * @param deviceIdentify String
     * @param productType int
     * @param recData byte[]
     */
    public final void handleResult(String deviceIdentify, int productType, byte[] recData) {
        Object obj = null;
        // At least two bytes are needed because byte 1 is the command type, which sendCallback
        // also uses to find its callbacks.
        if (recData.length < 2) {
            TdLogUtil.w(TAG, "handleResult() Received data is too short");
            return;
        }
        int commandType = recData[1];
        TdLogUtil.d(TAG, "handleResult commandType is " + commandType + " id " + deviceIdentify);

        switch (commandType) {
            case 0x02:
            case 0x03:
                obj = handlerCapabilityResult(commandType, recData);
                break;
            default:
                break;
        }
        sendCallback(obj, deviceIdentify, recData);
    }

    /**
     * 上报回调
     */
    public final void sendCallback(Object obj, String devId, byte[] result) {
        TdLogUtil.i(TAG, "sendCallback in ");
        synchronized (LOCK_OBJECT) {
            // Callbacks for a command are one-shot and served in order: the first in the list gets
            // the decoded object, or the raw bytes when there is none, and is then removed. A null
            // or empty list drops the reply.
            List<IBaseResponseCallback> list = CommandCallback.getCommandCallback(result[1]);
            int sizeNum = 0;
            if (list == null) {
                return;
            } else if (obj != null && list.size() != 0) {
                list.get(sizeNum).onResponse(0, obj);
                list.remove(sizeNum);
            } else if (list.size() != 0) {
                list.get(sizeNum).onResponse(0, result);
                list.remove(sizeNum);
            }
        }
    }
}

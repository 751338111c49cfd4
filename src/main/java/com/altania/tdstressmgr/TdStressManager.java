/*
 * Drives stress features of a connected device over service 32 and turns its replies into
 * callbacks. stressCalibrate stores the calibration input. enableStressAutoMonitor encodes a
 * switch TLV plus either calibration values or a default value, sends command 9, and then blocks
 * on a latch. processStressSwitchResult releases that latch on success, and only then is the
 * switch state stored per device. Device frames enter through getResult, which sends command 10
 * reports to subscribers and runs a command 3 and 4 loop that queries breath details one index at
 * a time. The two breath maps, keyed by device identify, carry the count and next index between
 * those calls.
 */
package com.altania.tdstressmgr;

import android.content.Context;

import com.google.gson.Gson;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.HiStressMetaData;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tddeviceconfigmgr.ServiceCallback;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Singleton handler for service 32 that is also the parser receiving that service's frames; its
 * public fields hold state shared between the calibration, switch and breath-paging calls.
 */
public class TdStressManager extends TdBaseManager implements ParserInterface
{

    public List mCycleRRIValueList = new ArrayList<>(16);
    public List mCycleRRISQIList = new ArrayList<>(16);

    public int getCalidrateScore()
    {
        return mCalidrateScore;
    }

    public long getStartMeasureTime()
    {
        return mStartMeasureTime;
    }

    public long getEndMeasureTime()
    {
        return mEndMeasureTime;
    }

    /**
     * Read by getCalibrateHiStressMetaData as the start and end time of the calibration record; no
     * method here assigns them.
     */
    public long mStartMeasureTime;
    public long mEndMeasureTime;
    /**
     * Last score accepted by stressCalibrate, which rejects negative scores before storing it.
     */
    public int mCalidrateScore;

    /**
     * Filled by stressCalibrate with Integer RRI values and their SQI values in matching order, so
     * index i of each list describes the same sample.
     */
    public List mRRIValueList = new ArrayList<>(16);
    public List mRRISQIList = new ArrayList<>(16);

    public List getRRISQIList()
    {
        return mRRISQIList;
    }

    public List getRRIValueList()
    {
        return mRRIValueList;
    }

    /**
     * Nineteen floats, the same length enableStressAutoMonitor requires before it uses calibration
     * values; stressCalibrate replaces the whole array with the provider's result, so a caller
     * holding the old reference keeps the old values.
     */
    public float[] mCalibrateData = new float[19];

    /**
     * Per device identify, the total breath record count from tag 2 of a command-3 frame;
     * handleBreathDetail stops paging when a device has no entry here.
     */
    public HashMap mDevBreathIndexCountMap = new HashMap();
    /**
     * Per device identify, the next breath index to ask for: it is set from tag 5 of a command-3
     * frame and moved to index + 1 after each detail query.
     */
    public HashMap mDevBreathIndexMap = new HashMap();

    //单例实例化
    public static volatile TdStressManager instance;

    //使用对象锁去保证单例唯一性
    public static final Object lockObject = new Object();

    public TdStressManager(Context context)
    {
        super(context);
    }

    /**
     * Locks on lockObject on every call, not only the first, so exactly one instance is created
     * even under concurrent first calls; the instance is bound to the application context, not to
     * a caller's context.
     */
    public static TdStressManager getInstance()
    {
        synchronized (lockObject)
        {
            if (null == instance)
            {
                instance = new TdStressManager(BaseApplication.getContext());
            }
        }
        return instance;
    }

    /**
     * sighFlag is passed on but getDatasCalibratedData ignores it, so the result is mCalibrateData
     * as last set by stressCalibrate.
     */
    public synchronized float[] getStressData(int sighFlag)
    {

        float[] soBack = getDatasCalibratedData(sighFlag);
        if(PressureMeasureAndCalibrateDataProvider.getInstance().checkArray(soBack))
        {
            TdLogUtil.i("TdStressManager","newCalibData first is all 0 ");
            soBack = getDatasCalibratedData((sighFlag));
        }
        return soBack;
    }

    public final float[] getDatasCalibratedData(int sighFlag)
    {
        return mCalibrateData;
    }

    /**
     * Service ID 32 serves as the command service ID, the callback-key module and the filter for
     * incoming frames in getResult.
     */
    @Override
    public Integer getModuleId()
    {
        return 32;
    }

    /**
     * Converts a list of Integer values to int[]; null gives an empty array, and a non-Integer
     * element throws ClassCastException at the cast. The for-each only counts iterations while
     * index walks the list, so the array is filled in list order; for example, [5, 7] gives {5,
     * 7}.
     */
    public int[] listToArray(List numList) {
        //转换为整形数组
        if(null == numList){
            return new int[0];
        }
        int[] numArray = new int[numList.size()];
        int index =0;
        for (int value : numArray){
            numArray[index] = (int)numList.get(index);
            index++;
        }
        return numArray;
    }

    /**
     * Checks in order: a null callback returns without any reply, while null arrays, an empty rri
     * array, arrays of different lengths or a negative score each reply with code 2 and
     * PARAM_ERROR. On success, the provider's array for argument 2 becomes mCalibrateData and is
     * sent to the callback as JSON with code 0.
     */
    public void stressCalibrate(int[] rriList, int[] sqiList, int score, IBaseResponseCallback callback)
    {

        if (null == callback)
        {
            TdLogUtil.e("TdStressManager", new Object[]{"stressCalibrate callback == null"});
            return;
        }

        if (null == rriList || null == sqiList)
        {
            TdLogUtil.e("TdStressManager", new Object[]{"stressCalibrate parameter is null "});
            callback.onResponse(2, "PARAM_ERROR");
            return;
        }

        if ((0 == rriList.length) || (rriList.length != sqiList.length))
        {
            TdLogUtil.e("TdStressManager", new Object[]{"stressCalibrate parameter invalid "});
            callback.onResponse(2, "PARAM_ERROR");
            return;
        }

        if (score < 0)
        {
            TdLogUtil.e("TdStressManager", new Object[]{"stressCalibrate score invalid "});
            callback.onResponse(2, "PARAM_ERROR");
            return;
        }

        // Clearing first makes each call replace the previous calibration set instead of appending
        // to it; for example, rri {800, 810} with sqi {1, 1} leaves both lists with exactly two
        // entries.
        mRRIValueList.clear();
        mRRISQIList.clear();
        for (int i = 0; i < rriList.length; i++)
        {
            mRRIValueList.add(rriList[i]);
            mRRISQIList.add(sqiList[i]);
        }

        mCalidrateScore = score;
        mCalibrateData = PressureMeasureAndCalibrateDataProvider.getInstance().getSoBack(2);

        callback.onResponse(0, new Gson().toJson(mCalibrateData));
    }

    /**
     * Registers a module-32 response callback, builds the command-9 payload and sends it. It then
     * calls saveSwitchToSp on this same thread, which can block for up to ten seconds until the
     * switch result counts down the latch. cond_deatil is used as calibration input only when it
     * holds exactly 19 values; null or any other length takes the default payload.
     */
    public void enableStressAutoMonitor(String identify, boolean enable, float[] cond_deatil,
        IBaseResponseCallback baseResponseCallback, CountDownLatch latch)
    {
        if (null == baseResponseCallback)
        {
            TdLogUtil.e("TdStressManager", new Object[]{"enableStressAutoMonitor callback == null"});
            return;
        }
        //注册回调
        ServiceCallback.registerBaseResponseCallback(getModuleId(), new IBaseResponseCallback()
        {
            @Override
            public void onResponse(int errorCode, Object objData)
            {

                // Every module-32 response arrives here, but only command ID 9 is the switch
                // result; once it is handled the callback is taken away again, so the other
                // commands reach getResult.
                if (null == objData || TLVUtils.isTimeOut((byte[])objData))
                {
                    TdLogUtil.i("TdStressManager", "onResponse objData == null or isTimeout");
                    ServiceCallback.registerBaseResponseCallback(getModuleId(), null);
                    // A timeout or an empty reply is reported as 9001 with the message
                    // ErrorConstants gives for that code.
                    baseResponseCallback.onResponse(9001, ErrorConstants.getBTErrMsgByCode(9001));
                    return;
                }
                byte[] data = (byte[])objData;
                // Byte 1 of a frame is the command ID and byte 0 the service ID, as getResult also
                // reads them; frames for other commands leave this callback registered.
                if (data.length > 1)//cmd_id为9的话处理，否则无需处理
                {
                    byte cmd = data[1];
                    if (cmd == 9)
                    {
                        ServiceCallback.registerBaseResponseCallback(getModuleId(), null);
                        processStressSwitchResult(data, baseResponseCallback, latch);
                    }
                }

            }

        });

        // 拼通用部分（Switch、Levels）----5.32.0.9.1
        String switch_status = HEXUtils.intToHex(1) +
            HEXUtils.intToHex(1) +
            HEXUtils.intToHex(enable ? 1 : 2);

        // The switch part is a TLV with tag 1, length 1 and value 1 to enable or 2 to disable;
        // both payloads start with it.
        StringBuilder common = new StringBuilder(0);
        common.append(switch_status);
        StringBuilder calibrationData = new StringBuilder(0);

        // 拼差异部分（cond_deatil）----5.32.0.9.2
        String cond_deatilStr = "";
        // Only exactly 19 values take the calibrated path, which covers the indexes 0 to 17 read
        // by the getters below.
        if (null != cond_deatil && cond_deatil.length == 19)
        {
            //不使用默认校准值:解析入参
            HiStressMetaData hiStressMetaData = getCalibrateHiStressMetaData(cond_deatil);
            //拼心算分（5.32.0.9.2.2）
            StringBuilder stressScoreStr = getScoreTlv(hiStressMetaData);
            //拼压测特征值,不校验
            List<Float> stressFeatureFloat = hiStressMetaData.fetchStressFeature();
            // Feature TLV: tag 3 with length 48, which is 12 floats of 4 bytes each as written by
            // float2Uint32Hex.
            StringBuilder stressFeatureTvl = new StringBuilder(0);
            stressFeatureTvl.append(HEXUtils.intToHex(3))
                .append(HEXUtils.intToHex(48));
            // When the feature list is null or not exactly 12 long, the method ends here: nothing
            // is sent, the switch state is not saved, and the callback registered above is not
            // removed.
            if(null != stressFeatureFloat && stressFeatureFloat.size() == 12)
            {
                for(int index = 0; index < stressFeatureFloat.size(); index++)
                {
                    stressFeatureTvl.append(HEXUtils.float2Uint32Hex(stressFeatureFloat.get(index)));
                }
                //拼 通用+差异部分
                calibrationData.append(common.toString()).append(stressScoreStr.toString()).append(stressFeatureTvl.toString());
                //发送cmd 开关参数下发：1)全校验：服务ID + CmdID + Levels + 心算分+ 压测特征值
                sendCalibrationData(identify, calibrationData);
                // 保存开关状态
                saveSwitchToSp("stressAutoMeasurementSwitch", enable, latch);
            }

        }
        else
        {
            //默认校准值:服务ID + CmdID + Levels
            TdLogUtil.i("TdStressManager", "enable Stress def", common);
            // On the default path, the switch TLV is followed by a tag-2 TLV whose length comes
            // from getTotalLengthHex(1) and whose value is 60; it stands where the calibrated path
            // puts the score TLV.
            cond_deatilStr =
            HEXUtils.intToHex(2) + HEXUtils.getTotalLengthHex(1)
                + HEXUtils.intToHex(60);
            calibrationData.append(common.toString()).append(cond_deatilStr);
            //发送cmd 开关参数下发：2)全默认：服务ID + CmdID + Levels + 默认校准值
            sendCalibrationData(identify, calibrationData);
            // 保存开关状态
            saveSwitchToSp("stressAutoMeasurementSwitch", enable, latch);
        }
    }

    /**
     * Stores the switch only after the latch is released within 10 seconds; a null latch or a
     * timeout stores nothing and logs nothing. The value goes into the shared preferences under
     * the connected device's identify, as 1 for on and 0 for off.
     */
    private void saveSwitchToSp(String key, boolean enable, CountDownLatch latch)
    {
        try{
            if (null != latch && latch.await(10000, TimeUnit.MILLISECONDS)) {
                TdLogUtil.i("TdStressManager","Set " + key + " successful.");
                TdDeviceMgr deviceManager = TdDeviceMgr.getInstance(BaseApplication.getContext());
                String deviceIdentify = deviceManager.getConnectDeviceInfoInner().getDeviceIdentify();
                SharedPreferenceManager deviceSp = SharedPreferenceManager.getInstance();
                deviceSp.saveValueToSp(deviceIdentify, key, enable ? 1 : 0);
                TdLogUtil.i("TdStressManager", "Save " + key + " to deviceSp successful:", enable);
            }
        } catch (InterruptedException e) {
            TdLogUtil.e("TdStressManager", new Object[]{"set in 5s failed." + key});
        }
    }
    /**
     * Skips the first four hex characters (the service and command bytes) and parses the rest as
     * TLVs; the first TLV with tag 127 decides the result. 100000 releases the latch and reports
     * SUCCESS, and any other code is mapped through ErrorConstants. If the frame is too short, has
     * no tag 127 or fails to parse, the callback is not called and the latch is not counted down,
     * so saveSwitchToSp waits out its 10 seconds.
     */
    public final void processStressSwitchResult(byte[] data, IBaseResponseCallback baseResponseCallback, CountDownLatch latch){
        TdLogUtil.i("TdStressManager", "onResponse():" + HEXUtils.byteToHex(data));
        String dataHex = HEXUtils.byteToHex(data);
        int resultcode;
        // A hex string of 4 characters or fewer holds at most the two header bytes, so there are
        // no TLVs to read.
        if(null == dataHex || dataHex.length() <= 4)
        {

            TdLogUtil.i("TdStressManager", "onResponse received tlv error");
            return;
        }
        try{
            TLVUtils tlvUtils = new TLVUtils();
            String tlvdata = dataHex.substring(4);
            List<TLV> movementTLVList = tlvUtils.builderTlvList(tlvdata).getTlvs();
            for(TLV tlv1 : movementTLVList)
            {
                int tag = CommonUtil.parseIntByRadix(tlv1.getTag());
                if( tag != 127)
                {
                    continue;
                }
                resultcode = CommonUtil.parseIntByRadix(tlv1.getValue());
                if (resultcode == 100000)
                {
                    // 开关设置成功，放行保存开关状态
                    if (null != latch)
                    {
                        latch.countDown();
                    }
                    baseResponseCallback.onResponse(0, "SUCCESS");
                }
                else
                {
                    baseResponseCallback.onResponse(ErrorConstants.getLocalCodeFromBTErrCode(resultcode),
                            ErrorConstants.getBTErrMsgByCode(resultcode));
                }
                TdLogUtil.i("TdStressManager", "onResponse result " + resultcode);
                // 只处理第一个结果码
                break;
            }
        }
        catch(TLVException e)
        {
            TdLogUtil.i("TdStressManager", "onResponse " + "e = " + e.getMessage());
        }

    }
    /**
     *拼心算分tlv
     */
    public final StringBuilder getScoreTlv(HiStressMetaData hiStressMetaData)
    {
        //心算分-1byte(0-100)
        int stressScore = hiStressMetaData.fetchStressScore();
        // The score is written with the same intToHex as the tag and length, so it is expected to
        // fit in one byte.
        StringBuilder stressScoreStr = new StringBuilder(0);
        stressScoreStr
            .append(HEXUtils.intToHex(2))
            .append(HEXUtils.intToHex(1))
            .append(HEXUtils.intToHex(stressScore));
        return stressScoreStr;

    }

    /**
     * Wraps the hex payload in a service 32, command 9 DeviceCommand; the identify is set only
     * when it looks like a MAC address, otherwise the command goes out without one. The data
     * length is the hex length halved, because each byte takes two hex characters.
     */
    public final void sendCalibrationData(String identify, StringBuilder stressCalibrateTvl)
    {
        DeviceCommand command = new DeviceCommand();
        if (CommonUtil.stringIsMac(identify))
        {
            command.setIdentify(identify);
        }
        command.setServiceID(32);
        command.setCommandID(9);
        command.setDataLen(stressCalibrateTvl.length() / 2);
        command.setDataContent(HEXUtils.hexToBytes(stressCalibrateTvl.toString()));
        TdLogUtil.i("TdStressManager", "5.32.9 send cmd : ", stressCalibrateTvl.toString());
        TdDeviceMgr deviceManager = TdDeviceMgr.getInstance(BaseApplication.getContext());
        deviceManager.sendDeviceData(command);
    }

    /**
     * Builds the calibration record from the 19-value array: features from indexes 0 to 9,
     * algorithm version from 10, score from 15, grade from 16 and calibration flag from 17;
     * indexes 11 to 14 and 18 are not read. The device number comes from the connected device, and
     * the ACC and PPG flags are fixed at 1.
     */
    public final HiStressMetaData getCalibrateHiStressMetaData(float[] data)
    {
        TdLogUtil.i("TdStressManager","getCalibrateHiStressMetaData");
        HiStressMetaData healthData = new HiStressMetaData();
        healthData.configStressStartTime(getStartMeasureTime());
        healthData.configStressEndTime(getEndMeasureTime());
        healthData.configStressAlgorithmVer(getSoVersionCode(data));
        healthData.configStressDevNo(getStressDevNo());
        healthData.configStressScore(getStressScore(data));
        healthData.configStressGrade(getStressGrade(data));
        healthData.configStressCalibFlag(getStressCalibFlag(data));
        healthData.configStressMeasureType(2); //静坐校准
        healthData.configStressAccFlag(getStressACCFlag());
        healthData.configStressPpgFlag(getStressPPGFlag());
        healthData.configStressFeature(getFeature(data));
        healthData.configStressFeatureAtts(featureAtts());

        return healthData;
    }

    public final int getSoVersionCode(float[] byteList)
    {
        // The cast truncates toward zero, so 3.9 becomes 3; the score and grade getters below
        // convert the same way.
        int soVersionCode = (int) byteList[10];
        return soVersionCode;
    }

    /**
     * Returns the connected device's product type, or 0 when no device info is available.
     */
    public final int getStressDevNo()
    {
        TdDeviceMgr deviceManager = TdDeviceMgr.getInstance(BaseApplication.getContext());
        DeviceInfo deviceInfo = deviceManager.getConnectDeviceInfoInner();

        if (deviceInfo == null)
        {
            TdLogUtil.i("TdStressManager","getStress_dev_no fail");
            return 0;
        }
        return deviceInfo.getProductType();
    }

    public final int getStressScore(float[] byteList)
    {
        return (int) byteList[15];
    }

    public final int getStressGrade(float[] byteList)
    {
        return (int) byteList[16];
    }

    /**
     * Maps the raw flag: 0 stays 0 and 2 becomes 1; any other value is logged and passed through
     * truncated, so 1.0 gives 1 and 3.0 gives 3.
     */
    public final int getStressCalibFlag(float[] byteList)
    {
        if (0 == (int) (byteList[17]))
        {
            return 0;
        }
        else if (2 == (int) (byteList[17]))
        {
            return 1;
        }
        TdLogUtil.i("TdStressManager","StressCalibFlag no match");
        return (int) byteList[17];
    }

    public final int getStressACCFlag()
    {
        return 1;
    }

    public final int getStressPPGFlag()
    {
        return 1;
    }

    /**
     * Always returns 12 entries, the count enableStressAutoMonitor checks for: indexes 0 to 9 are
     * copied from the input, and entries 10 and 11 are 0.0. Float.toString followed by
     * Float.valueOf gives back the same float value, so 0.25f stays 0.25f.
     */
    public final List getFeature(float[] byteList)
    {
        List list = new ArrayList<>(16);
        for (int i = 0; i < 12; i++)
        {
            if ((0 <= i) && (i < 10))
            {
                String num = Float.toString(byteList[i]);
                list.add(Float.valueOf(num));
            }
            if ((10 <= i) && (i < 12))
            {
                list.add(Float.valueOf("0.0"));
            }
        }
        return list;
    }

    /**
     * Twelve "0" attribute strings, one for each feature slot from getFeature.
     */
    public final List featureAtts()
    {
        List list = new ArrayList<>(16);
        for (int i = 0; i < 12; i++)
        {
            list.add("0");
        }
        return list;
    }

    //-----手表新增接口-----
    public void subscribeStressData(String macAddress, IBaseCommonCallback callback)
    {
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(macAddress, getModuleId(), 10);
        int errCode = TdCallbackUtil.cacheMultCallbackToMap(key, callback);
        if (errCode == 0)
        {
            TdCallbackUtil.cancelTimeOut(key);
        }
        TdCallbackUtil.onResponseBaseCommonCallback(errCode, key, false, true);
    }

    /**
     * Removes the command-10 subscription for this MAC and reports the removal code with its error
     * text to the callback passed in; the key is built from the MAC alone, not from that callback.
     */
    public void unsubscribeStressData(String macAddress, IBaseCommonCallback callback)
    {
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(macAddress, getModuleId(), 10);
        int errCode = TdCallbackUtil.removeBaseCommonCallback(key, true);
        TdCallbackUtil.onResponseBaseCommonCallback(errCode, ErrorConstants.getBTErrMsgByCode(errCode), callback);
    }

    public final void handleStressReportData(DeviceInfo deviceInfo, byte[] data, int errCode)
    {
        // Uses the device identify with module 32 and command 10 as the subscription key; the
        // report frame goes to the subscriber as hex.
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(deviceInfo.getDeviceIdentify(), getModuleId(), 10);
        TdCallbackUtil.onResponseBaseCommonCallback(errCode, HEXUtils.byteToHex(data), key, false, true);
    }

    /**
     * Handles a command-3 frame. After the two header bytes, tag 2 gives the total record count
     * and tag 5 the first index, while tag 129 is accepted without use. The count is stored only
     * when positive and the index only when non-negative. queryBreathDetail is called whenever at
     * least one TLV was parsed, even when tag 5 was missing and indexStart is still -1. A parse
     * error is printed and nothing is queried.
     */
    public final void handleBreathRecordIndex(DeviceInfo deviceInfo, byte[] data, int errCode)
    {
        try
        {
            TLVUtils tlvUtils = new TLVUtils();

            String dataHex = HEXUtils.byteToHex(data);

            List<TLV> indexTLVList = tlvUtils.builderTlvList(dataHex.substring(4)).getTlvs();

            if ((indexTLVList != null) && (indexTLVList.size() > 0))
            {

                int indexAll = 0;
                int indexStart = -1;
                for (TLV breathInfoTLV : indexTLVList)
                {
                    int infoTag = breathInfoTLV.getIntTag();
                    switch (infoTag)
                    {
                        case 2:
                        {
                            indexAll = HEXUtils.hexToInt(breathInfoTLV.getValue());
                            break;
                        }
                        case 5:
                        {
                            indexStart = HEXUtils.hexToInt(breathInfoTLV.getValue());
                            break;
                        }
                        case 129:
                        {
                            break;
                        }
                        default:
                        {
                            TdLogUtil.d("TdStressManager", "ignore type", breathInfoTLV.getTag());
                            break;
                        }
                    }
                }
                if (indexAll > 0)
                {
                    mDevBreathIndexCountMap.put(deviceInfo.getDeviceIdentify(), indexAll);
                }
                if (indexStart >= 0)
                {
                    mDevBreathIndexMap.put(deviceInfo.getDeviceIdentify(), indexStart);
                }
                queryBreathDetail(deviceInfo.getDeviceIdentify(), indexStart, indexAll);
            }
        }
        catch (TLVException e)
        {

            e.printStackTrace();

        }

    }

    /**
     * Sends a command-4 query whose payload is the fixed hex prefix followed by index as an
     * unsigned 16-bit hex value.
     */
    public final void queryBreathDetail(String identify, int index, int breathCount)
    {
        TdLogUtil.i("TdStressManager", "queryDetail", index);
        String command = "81040202" +
            HEXUtils.int2Uint16Hex(index);
        byte[] content = HEXUtils.hexToBytes(command);
        DeviceCommand tDCommand = new DeviceCommand();
        if (CommonUtil.stringIsMac(identify))
        {
            tDCommand.setIdentify(identify);
        }
        tDCommand.setServiceID(getModuleId());

        tDCommand.setCommandID(4);
        tDCommand.setDataLen(content.length);
        tDCommand.setDataContent(content);
        TdLogUtil.d("TdStressManager", "5.32.4 send cmd : ", command);
        TdDeviceMgr deviceManager = TdDeviceMgr.getInstance(BaseApplication.getContext());
        deviceManager.sendDeviceData(tDCommand);
        // Stored after sending, so the map holds one past the last index asked for; a query for
        // index 4 leaves 5.
        mDevBreathIndexMap.put(identify, index + 1);
    }

    /**
     * Takes the record's index from tag 2; tags 3 to 7, 129 and 131 are known and skipped, and the
     * callback below receives null as data, so no record content is passed on.
     */
    public final void handleBreathDetail(DeviceInfo deviceInfo, byte[] data, int errCode)
    {
        boolean isSendEnd = false;
        int index = -1;
        try
        {
            TLVUtils tlvUtils = new TLVUtils();

            String dataHex = HEXUtils.byteToHex(data);

            List<TLV> indexTLVList = tlvUtils.builderTlvList(dataHex.substring(4)).getTlvs();
            if ((indexTLVList != null) && (indexTLVList.size() > 0))
            {
                for (TLV breathInfoTLV : indexTLVList)
                {
                    int infoTag = breathInfoTLV.getIntTag();
                    switch (infoTag)
                    {
                        case 2:
                        {
                            index = HEXUtils.hexToInt(breathInfoTLV.getValue());
                            break;
                        }
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 129:
                        case 131:
                        {
                            break;
                        }
                        default:
                        {
                            TdLogUtil.d("TdStressManager", "ignore type", breathInfoTLV.getTag());
                            break;
                        }
                    }
                }
            }
        }
        catch (TLVException e)
        {

            e.printStackTrace();

        }
        // Continues paging only while the reported index is below the stored count and the device
        // reported 100000. A device with no stored count (record index never received, or count
        // was 0) does not continue paging. If no
        // tag 2 arrived, index stays -1, which is below any positive count and so restarts the
        // query at index 0.
        Integer breathCount = (Integer) mDevBreathIndexCountMap.get(deviceInfo.getDeviceIdentify());
        if (null != breathCount && index < breathCount && errCode == 100000)
        {
            // 继续查询下一条记录
            queryBreathDetail(deviceInfo.getDeviceIdentify(), index + 1,
                    breathCount);
            // isSendEnd marks that another query went out. With a stored count of 3, index 2
            // queries index 3 and reports on the non-final path, while index 3 ends paging and
            // reports 200000.
            isSendEnd = true;
        }
        startResponseBreathCallback(deviceInfo, errCode, null, isSendEnd);

    }

    /**
     * Reports breath progress on the command-3 key. While paging continues, a 100000 code is
     * passed on unchanged; when paging ends with 100000, the subscriber gets 200000; any other
     * code is reported alone, without data.
     */
    public final void startResponseBreathCallback(DeviceInfo deviceInfo, int errCode, Object data, boolean isSendEnd)
    {
        TdCallbackKey key = TdCallbackUtil.getCallbackKey(deviceInfo.getDeviceIdentify(), getModuleId(), 3);
        if (isSendEnd && errCode == 100000)
        {
            TdCallbackUtil.onResponseBaseCommonCallback(errCode, data, key, false, false);
        }
        else if (errCode == 100000)
        {
            TdCallbackUtil.onResponseBaseCommonCallback(200000, data, key);
        }
        else
        {
            TdCallbackUtil.onResponseBaseCommonCallback(errCode, key);
        }
    }

    /**
     * Frames shorter than 4 bytes are dropped before the error code is read. Byte 0 must equal 32
     * (the byte is widened to int and compared with the unboxed module ID). Commands other than
     * 10, 3 and 4, including the command-9 switch reply, are not handled here.
     */
    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] data)
    {
        if (data.length < 4)
        {
            TdLogUtil.w("TdStressManager", new Object[]{"invalid data"});
            return;
        }
        int errCode = TLVUtils.getErrorCodeFromData(data);
        byte serviceId = data[0];
        byte cmdId = data[1];

        if (serviceId != getModuleId())
        {
            return;
        }
        TdLogUtil.w("TdStressManager", new Object[]{"handle data ", (int) cmdId});
        switch (cmdId)
        {
            case 10:
            {
                handleStressReportData(deviceInfo, data, errCode);
                break;
            }
            case 3:
            {
                handleBreathRecordIndex(deviceInfo, data, errCode);
                break;
            }
            case 4:
            {
                handleBreathDetail(deviceInfo, data, errCode);
                break;
            }
            default:
        }

    }
}

package com.altania.iwear;

import android.os.Bundle;
import com.altania.iwear.HiHealthDataQuery;
import com.altania.iwear.HiHealthKitData;
import com.altania.iwear.TdHealthDataQuery;
import com.altania.iwear.IBaseCallback;
import com.altania.iwear.ICommonCallback;
import com.altania.iwear.ICommonListener;
import com.altania.iwear.IDataOperateListener;
import com.altania.iwear.IDataReadResultListener;
import com.altania.iwear.IP2PListener;
import com.altania.iwear.IReadCallback;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.iwear.ISportDataCallback;
import com.altania.iwear.IWriteCallback;

interface IHiHealthKit {
    void activeShake(boolean enable, int mode, int count, int interval, ICommonCallback commonCallback);

    void closeBloodOxygenDownReport(int type, ICommonCallback commonCallback);

    void closeHearRateWarnReport(int type, ICommonCallback commonCallback);

    void connectDevice(String deviceName, String deviceMac, ICommonCallback commonCallback);

    void deleteSamples(int type, in List list, IDataOperateListener dataOperateListener);

    void disconnectDevice(String deviceId, ICommonCallback commonCallback);

    void enableStressAutoMonitor(boolean enable, in float[] thresholds, ICommonCallback commonCallback);

    void execQuery(int type, in HiHealthDataQuery hiHealthDataQuery, int timeout, IDataReadResultListener dataReadResultListener);

    void execQueryCoreSleepResult(long startTime, long endTime, int queryType, int dataType, ICommonCallback commonCallback);

    void execQuerySegmentSleep(in Bundle bundle, ICommonCallback commonCallback);

    void execTdQuery(in TdHealthDataQuery tdHealthDataQuery, IDataReadResultListener dataReadResultListener);

    void getBatteryInfo(ICommonCallback commonCallback);

    void getBirthday(int type, ICommonListener commonListener);

    void getCount(int type, in HiHealthDataQuery hiHealthDataQuery, IDataReadResultListener dataReadResultListener);

    void getDataAuthStatus(int type, int dataType, IDataOperateListener dataOperateListener);

    void getDeviceList(int type, IRealTimeDataCallback realTimeDataCallback);

    void getGender(int type, ICommonListener commonListener);

    void getGpsData(int type, long startTime, long endTime, ICommonCallback commonCallback);

    void getHeight(int type, ICommonListener commonListener);

    void getWeight(int type, ICommonListener commonListener);

    void getWorkoutRecord(long startTime, long endTime, ICommonCallback commonCallback);

    void openBloodOxygenDownReport(int type, IRealTimeDataCallback realTimeDataCallback);

    void openHearRateWarnReport(int type, IRealTimeDataCallback realTimeDataCallback);

    void pushMsgToWearable(String deviceId, String message, ICommonCallback commonCallback);

    void queryAPI(String apiName, String params, ICommonCallback commonCallback);

    void queryHistoryEcgData(long startTime, long endTime, boolean withDetail, ICommonCallback commonCallback);

    void queryNotificationWhiteList(ICommonCallback commonCallback);

    void readFromWearable(String deviceId, String path, IReadCallback readCallback);

    void registerRealTimeSportCallback(ISportDataCallback sportDataCallback);

    void requestAuthorization(int type, in int[] writeTypes, in int[] readTypes, IBaseCallback baseCallback);

    void saveSample(int type, in HiHealthKitData hiHealthKitData, IDataOperateListener dataOperateListener);

    void sendAPI(String apiName, String params, ICommonCallback commonCallback);

    void sendCustomCommand(int type, int command, int subCommand, String data, boolean waitResponse, IP2PListener p2PListener);

    void sendDeviceCommand(int type, String command, IRealTimeDataCallback realTimeDataCallback);

    void sendNotificationToDevice(in Bundle bundle, ICommonCallback commonCallback);

    void sendP2PMsg(int type, String message, ICommonCallback commonCallback);

    void sendPicToDevice(in byte[] picture, ICommonCallback commonCallback);

    void setAPI(String apiName, String params, ICommonCallback commonCallback);

    void setBloodOxygenDownRemind(int enable, int threshold, ICommonCallback commonCallback);

    void setContinueMeasureHeartRateEnable(int status, ICommonCallback commonCallback);

    void setCoreSleepEnable(int status, ICommonCallback commonCallback);

    void setDeviceSwitchEnable(String switchName, boolean enable, ICommonCallback commonCallback);

    void setDeviceUserInfo(in HiHealthKitData hiHealthKitData, ICommonCallback commonCallback);

    void setHeartRateRemind(String type, boolean enable, int threshold, ICommonCallback commonCallback);

    void setHeartRateZoneConfig(in HiHealthKitData hiHealthKitData, ICommonCallback commonCallback);

    void setNotificationWhiteList(String whiteList, ICommonCallback commonCallback);

    void setSDKLogEnableAndLevel(boolean enable, int level, ICommonCallback commonCallback);

    void startLeFilterScan(in List filters, ICommonCallback commonCallback);

    void startLeFilterScanWithMode(in List filters, int mode, ICommonCallback commonCallback);

    void startLeScan(ICommonCallback commonCallback);

    void startOrStopListening(String action, IRealTimeDataCallback realTimeDataCallback);

    void startReadingAcceleration(int type, int frequency, int range, IRealTimeDataCallback realTimeDataCallback);

    void startReadingAtrial(int type, IRealTimeDataCallback realTimeDataCallback);

    void startReadingAtrialData(int type, int interval, IRealTimeDataCallback realTimeDataCallback);

    void startReadingBarometricPressure(int type, int interval, IRealTimeDataCallback realTimeDataCallback);

    void startReadingBloodOxygen(int type, IRealTimeDataCallback realTimeDataCallback);

    void startReadingEcgData(int flag, boolean enable, IRealTimeDataCallback realTimeDataCallback);

    void startReadingGyro(int type, int frequency, int range, IRealTimeDataCallback realTimeDataCallback);

    void startReadingHeartRate(int type, IRealTimeDataCallback realTimeDataCallback);

    void startReadingRRI(int type, IRealTimeDataCallback realTimeDataCallback);

    void startSleepWarning(int type, IRealTimeDataCallback realTimeDataCallback);

    void stopLeScan(ICommonCallback commonCallback);

    void stopReadingAcceleration(int type, IRealTimeDataCallback realTimeDataCallback);

    void stopReadingAtrial(int type, IRealTimeDataCallback realTimeDataCallback);

    void stopReadingBarometricPressure(int type, IRealTimeDataCallback realTimeDataCallback);

    void stopReadingBloodOxygen(int type, IRealTimeDataCallback realTimeDataCallback);

    void stopReadingEcgData(int flag, IRealTimeDataCallback realTimeDataCallback);

    void stopReadingGyro(int type, IRealTimeDataCallback realTimeDataCallback);

    void stopReadingHeartRate(int type, IRealTimeDataCallback realTimeDataCallback);

    void stopReadingRRI(int type, IRealTimeDataCallback realTimeDataCallback);

    void stopSleepWarning(int type, IRealTimeDataCallback realTimeDataCallback);

    void stressCalibrate(in int[] calibrateData, in int[] calibrateResult, int type, ICommonCallback commonCallback);

    void subscribeAPI(String apiName, String params, ICommonCallback commonCallback);

    void subscribeP2PMsg(int type, String peer, IP2PListener p2PListener);

    void unSubscribeP2PMsg(int type, String peer, IP2PListener p2PListener);

    void unbindDevice(String deviceId, ICommonCallback commonCallback);

    void unregisterRealTimeSportCallback(ICommonCallback commonCallback);

    void unsubscribeAPI(String apiName, String params, ICommonCallback commonCallback);

    void writeToWearable(String deviceId, String path, in byte[] data, String fileName, IWriteCallback writeCallback);
}

/*
 * Exposes the IHiHealthKit interface to other apps: each incoming call logs, checks the callback
 * or listener it was given and, if that is present, wraps its arguments with the shared
 * WearApiClient in a task object handed to the client's executor, so results go back through that
 * callback rather than as return values. Many methods first turn Binder.getCallingUid() into the
 * caller's name and pass it along. A few calls check their arguments on the calling thread (time
 * ranges, a 0/1 status, required bundle strings, non-null data) and reply with code 1 or 2 right
 * away. Five string-based methods go through WearApiClient.executeAPI with a verb instead of a
 * task. execQuery turns a HiHealthDataQuery into a HiDataReadOption and picks a task by sample
 * type.
 */
package wear.api;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.altania.iwear.HiHealthDataQuery;
import com.altania.iwear.HiHealthDataQueryOption;
import com.altania.iwear.HiHealthKitData;
import com.altania.iwear.IBaseCallback;
import com.altania.iwear.ICommonCallback;
import com.altania.iwear.ICommonListener;
import com.altania.iwear.IDataOperateListener;
import com.altania.iwear.IDataReadResultListener;
import com.altania.iwear.IHiHealthKit;
import com.altania.iwear.IP2PListener;
import com.altania.iwear.IReadCallback;
import com.altania.iwear.IRealTimeDataCallback;
import com.altania.iwear.ISportDataCallback;
import com.altania.iwear.IWriteCallback;
import com.altania.iwear.TdHealthDataQuery;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.wear.HiDataReadOption;
import com.altania.wear.TdDataReadOption;

import java.util.List;

/**
 * Extending the generated IHiHealthKit.Stub makes each override here the handler for the matching
 * interface call. Remote calls arrive on the process's binder threads, so several overrides may
 * run at once; the only state they share is the WearApiClient singleton and its executor.
 */
public final class HiHealthKitBinder extends IHiHealthKit.Stub
{
    /**
     * Used only to reach the PackageManager, which turns the calling uid into the name handed to
     * tasks.
     */
    public final Context context;
    
    /**
     * Stores the context and does nothing else, so the binder is ready to serve calls as soon as
     * it is built.
     */
    public HiHealthKitBinder(final Context context) {
        this.context = context;
    }
    
    @Override
    public final void activeShake(final boolean enable, final int mode, final int count, final int interval, final ICommonCallback commonCallback) {
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "activeShake enter");
        // A null callback ends the call with only a log entry. The caller gets no reply at all,
        // because the callback is the only way back to it.
        if (commonCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "activeShake callback is null" });
            return;
        }
        // The shake settings go to the task exactly as received. No range check on mode, count or
        // interval happens at this level.
        client.executor.execute(new ActiveShakeTask(client, commonCallback, enable, mode, count, interval));
    }
    
    @Override
    public final void closeBloodOxygenDownReport(final int type, final ICommonCallback commonCallback) {
        // Binder.getCallingUid() must be read here on the incoming thread. Once the task runs on
        // the executor, the calling identity there is this process's own, so the name has to be
        // taken before hand-off.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "closeBloodOxygenDownReport enter");
        // The type argument is not used. The callback goes to the task without a null check at
        // this level, along with the caller's name.
        client.executor.execute(new CloseBloodOxygenDownReportTask(client, commonCallback, nameForUid));
    }
    
    @Override
    public final void closeHearRateWarnReport(final int type, final ICommonCallback commonCallback) {
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "closeHearRateWarnReport enter");
        // Mirrors closeBloodOxygenDownReport: only the client, the callback and the caller's name
        // reach the task, and type is dropped.
        client.executor.execute(new CloseHeartRateWarnTask(client, commonCallback, nameForUid));
    }
    
    @Override
    public final void connectDevice(final String deviceName, final String deviceMac, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "connectDevice enter");
        // Here the null check comes before the client is fetched. The result is the same as in
        // activeShake: a log line and no reply.
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "connectDevice callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "connectDevice enter");
        // The device name and MAC string are forwarded as given. Their format is not checked here,
        // and either may be null or empty.
        client.executor.execute(new ConnectDeviceTask(client, commonCallback, deviceName, deviceMac));
    }
    
    @Override
    public final void deleteSamples(final int type, final List list, final IDataOperateListener dataOperateListener) {
    }
    
    @Override
    public final void disconnectDevice(final String deviceId, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "disconnectDevice enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "disconnectDevice callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "disconnectDevice enter");
        // deviceId is forwarded unchecked, so an empty or null id reaches the task.
        client.executor.execute(new DisconnectDeviceTask(client, commonCallback, deviceId));
    }
    
    @Override
    public final void enableStressAutoMonitor(final boolean enable, final float[] thresholds, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "enableStressAutoMonitor enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "enableStressAutoMonitor callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        // The thresholds array goes to the task with no length or value check, so it may be null
        // or any size. enable decides on or off and is passed unchanged.
        client.executor.execute(new EnableStressAutoMonitorTask(client, commonCallback, enable, thresholds));
    }
    
    @Override
    public final void execQuery(final int type, final HiHealthDataQuery hiHealthDataQuery, final int timeout, final IDataReadResultListener dataReadResultListener) {
        // hiHealthDataQuery is read before any other step, so this method expects it non-null. The
        // listener is only checked later, inside the case that the sample type selects.
        final HiHealthDataQueryOption hiHealthDataQueryOption = hiHealthDataQuery.getHiHealthDataQueryOption();
        final HiDataReadOption hiDataReadOption = new HiDataReadOption();
        // The query option is optional. Without it, sort order, anchor and count keep
        // HiDataReadOption's own defaults and only type and time range are set. Offset becomes the
        // anchor and limit becomes the count.
        if (hiHealthDataQueryOption != null) {
            hiDataReadOption.setSortOrder(hiHealthDataQueryOption.getOrder());
            hiDataReadOption.setAnchor(hiHealthDataQueryOption.getOffset());
            hiDataReadOption.setCount(hiHealthDataQueryOption.getLimit());
        }
        // The read option carries exactly one type, the query's sample type, in a one-element
        // array. The timeout is not put into the option; it is given to the task next to it.
        hiDataReadOption.setType(new int[] { hiHealthDataQuery.getSampleType() });
        hiDataReadOption.setStartTime(hiHealthDataQuery.getStartTime());
        hiDataReadOption.setEndTime(hiHealthDataQuery.getEndTime());
        final int sampleType = hiHealthDataQuery.getSampleType();
        TdLogUtil.i("HiHealthKitBinder", new Object[] { "execQuery sampleType: " + sampleType });
        // The sample type alone picks the task: 4000 runs GetFitnessDataTask, 4001
        // GetFitnessStatusTask and 5000 GetStressDataTask. Any other value, for example 4002, is
        // answered at once as NOT_SUPPORT. The leading type argument plays no part in this choice.
        switch (sampleType) {
            case 4000: {
                final WearApiClient client = WearApiClient.getInstance();
                // A null listener is only logged under the WearAPI tag. Nothing is executed and
                // nothing is replied, since there is no channel to reply on.
                if (dataReadResultListener == null) {
                    TdLogUtil.e("WearAPI", new Object[] { "getFitnessData:callback is null" });
                } else {
                    client.executor.execute(new GetFitnessDataTask(client, dataReadResultListener, hiDataReadOption, timeout));
                }
                break;
            }
            case 4001: {
                final WearApiClient client = WearApiClient.getInstance();
                if (dataReadResultListener == null) {
                    TdLogUtil.e("WearAPI", new Object[] { "getFitnessStatus:callback is null" });
                } else {
                    client.executor.execute(new GetFitnessStatusTask(client, dataReadResultListener, hiDataReadOption, timeout));
                }
                break;
            }
            case 5000: {
                final WearApiClient client = WearApiClient.getInstance();
                if (dataReadResultListener == null) {
                    TdLogUtil.e("WearAPI", new Object[] { "getStressData:callback is null" });
                } else {
                    client.executor.execute(new GetStressDataTask(client, dataReadResultListener, hiDataReadOption, timeout));
                }
                break;
            }
            default:
                // Unsupported types are answered on the calling thread rather than through the
                // executor. The catch swallows anything the listener call throws, for instance
                // when the caller's process has gone, so the binder call still returns normally.
                try {
                    if (dataReadResultListener == null) {
                        TdLogUtil.e("HiHealthKitBinder", sampleType, "callback is null");
                    } else {
                        dataReadResultListener.onResult("NOT_SUPPORT", 1003, 4001);
                    }
                }
                catch (Exception ex) {}
                break;
        }
    }
    
    @Override
    public final void execQueryCoreSleepResult(final long startTime, final long endTime, final int queryType, final int dataType, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "execQueryCoreSleepResult enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "execQueryCoreSleepResult callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "execQueryCoreSleepResult enter");
        // The time window, queryType and dataType are forwarded without the range checks that
        // execQuerySegmentSleep applies. A start after the end, or negative times, reach the task
        // as given.
        client.executor.execute(new CoreSleepQueryTask(client, commonCallback, startTime, endTime, queryType, dataType));
    }
    
    @Override
    public final void execQuerySegmentSleep(final Bundle bundle, final ICommonCallback commonCallback) throws RemoteException {
        // The callback is checked first because every later rejection in this method is reported
        // through it.
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "execQuerySegmentSleep callback is null" });
            return;
        }
        // A missing key reads as -1, so an absent time fails the check below. For a bundle with
        // only startTime=1000, endTime comes back as -1 and the caller gets code 2. The bundle
        // itself is read without a null check, so it must be non-null.
        final long startTime = bundle.getLong("startTime", -1L);
        final long endTime = bundle.getLong("endTime", -1L);
        // Both times must be non-negative and startTime must not exceed endTime; equal times pass.
        // For example startTime=5000 and endTime=3000 passes this test, fails the next one and
        // gets code 2. These replies go out on the calling thread, and any RemoteException they
        // raise propagates out of this method.
        if (startTime < 0L || endTime < 0L) {
            Log.e("HiHealthKitBinder", "execQuerySegmentSleep time is invalid");
            commonCallback.onResult(2, "time invalid");
            return;
        }
        else if (startTime > endTime) {
            Log.e("HiHealthKitBinder", "execQueryCoreSleepResult time is invalid");
            commonCallback.onResult(2, "time invalid, The end time cannot be later than the start time");
            return;
        }
        TdLogUtil.i("HiHealthKitBinder", "execQuerySegmentSleep enter");
        // The caller's name is only looked up after validation, so a rejected call never reaches
        // the package manager or the executor.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "execQuerySegmentSleep enter");
        client.executor.execute(new SegmentSleepQueryTask(client, commonCallback, nameForUid, startTime, endTime));
    }
    
    @Override
    public final void execTdQuery(final TdHealthDataQuery tdHealthDataQuery, final IDataReadResultListener dataReadResultListener) {
        TdLogUtil.i("HiHealthKitBinder", "execTdQuery getTdData .. : ");
        // The caller's name is taken here on the binder thread, before the work moves to the
        // executor, where the calling uid would be lost.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final TdDataReadOption tdDataReadOption = new TdDataReadOption();
        // A null query is tolerated: the option keeps its defaults and is still sent, as long as
        // the listener is present. When the query exists, its start time, end time, message type
        // and DigiTypeId are copied over.
        if (tdHealthDataQuery != null) {
            tdDataReadOption.setStartTime(tdHealthDataQuery.getStartTime());
            tdDataReadOption.setEndTime(tdHealthDataQuery.getEndTime());
            tdDataReadOption.setMsgType(tdHealthDataQuery.getMsgType());
            tdDataReadOption.setDigiTypeId(tdHealthDataQuery.getDigiTypeId());
        }
        final WearApiClient client = WearApiClient.getInstance();
        // The listener is checked only after the option is built, so a null listener still costs
        // the package lookup but starts no task.
        if (dataReadResultListener == null) {
            TdLogUtil.e("WearAPI", new Object[] { "getTdData:callback is null" });
            return;
        }
        client.executor.execute(new GetTdDataTask(client, dataReadResultListener, tdDataReadOption, nameForUid));
    }
    
    @Override
    public final void getBatteryInfo(final ICommonCallback commonCallback) {
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "getBatteryInfo enter");
        // A null callback is logged under the WearAPI tag and the call returns without a reply.
        if (commonCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "getBatteryInfo callback is null" });
            return;
        }
        // Only the client and callback reach the task; no caller name is passed for battery info.
        client.executor.execute(new GetBatteryInfoTask(client, commonCallback));
    }
    
    @Override
    public final void getBirthday(final int type, final ICommonListener commonListener) {
    }
    
    @Override
    public final void getCount(final int type, final HiHealthDataQuery hiHealthDataQuery, final IDataReadResultListener dataReadResultListener) {
    }
    
    @Override
    public final void getDataAuthStatus(final int type, final int dataType, final IDataOperateListener dataOperateListener) {
    }
    
    @Override
    public final void getDeviceList(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // The caller's name is resolved here only for this log line. The task receives just the
        // client and the callback.
        TdLogUtil.i("HiHealthKitBinder", StringUtils2.concat("getDeviceList packageName:", this.context.getPackageManager().getNameForUid(Binder.getCallingUid())));
        final WearApiClient client = WearApiClient.getInstance();
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "getDeviceList:callback is null" });
            return;
        }
        client.executor.execute(new GetDeviceListTask(client, realTimeDataCallback));
    }
    
    @Override
    public final void getGender(final int type, final ICommonListener commonListener) {
    }
    
    @Override
    public final void getGpsData(final int type, final long startTime, final long endTime, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "getGpsData enter");
        // A null callback ends the call after a log entry. Nothing is sent back.
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "getGpsData callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "getGpsData enter");
        // Unlike most methods here, type is forwarded together with the time window. startTime and
        // endTime are not compared with each other at this level.
        client.executor.execute(new GetGpsDataTask(client, commonCallback, type, startTime, endTime));
    }
    
    @Override
    public final void getHeight(final int type, final ICommonListener commonListener) {
    }
    
    @Override
    public final void getWeight(final int type, final ICommonListener commonListener) {
    }
    
    @Override
    public final void getWorkoutRecord(final long startTime, final long endTime, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "getWorkoutRecord enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "getWorkoutRecord callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "getWorkoutRecord enter");
        // The time window goes to the task without any check, so ordering and sign are left to the
        // task.
        client.executor.execute(new GetWorkoutRecordTask(client, commonCallback, startTime, endTime));
    }
    
    @Override
    public final void openBloodOxygenDownReport(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // The caller's name travels with the task. The callback is passed without a null check at
        // this level, and type is not used.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "openBloodOxygenDownReport enter");
        client.executor.execute(new OpenBloodOxygenDownReportTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void openHearRateWarnReport(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "openHearRateWarnReport enter");
        // Same shape as openBloodOxygenDownReport: caller's name and callback go to the task, and
        // type is ignored.
        client.executor.execute(new OpenHeartRateWarnTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void pushMsgToWearable(final String deviceId, final String message, final ICommonCallback commonCallback) {
    }
    
    @Override
    public final void queryAPI(final String apiName, final String params, final ICommonCallback commonCallback) {
        // queryAPI, sendAPI, setAPI, subscribeAPI and unsubscribeAPI differ only in the verb they
        // hand to executeAPI. Here executeAPI is called directly rather than through a task, and
        // apiName, params and the callback reach it with no checks.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        Log.i("WearAPI", "queryAPI enter");
        // The verb "query" tells executeAPI which of the five operations this is. Together with
        // the caller's name it identifies the request.
        client.executeAPI("query", nameForUid, apiName, params, commonCallback);
    }
    
    @Override
    public final void queryHistoryEcgData(final long startTime, final long endTime, final boolean withDetail, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "queryHistoryEcgData enter");
        // A null callback is logged and dropped, with no reply.
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "queryHistoryEcgData callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "queryHistoryEcgData enter");
        // withDetail and the time window go straight to the task. No range check happens here.
        client.executor.execute(new QueryHistoryEcgDataTask(client, commonCallback, startTime, endTime, withDetail));
    }
    
    @Override
    public final void queryNotificationWhiteList(final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "queryNotificationWhiteList enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "queryNotificationWhiteList callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "queryNotificationWhiteList enter");
        // The task gets only the client and callback; the white list is read for the device as a
        // whole, with no caller name passed.
        client.executor.execute(new QueryNotificationWhiteListTask(client, commonCallback));
    }
    
    @Override
    public final void readFromWearable(final String deviceId, final String path, final IReadCallback readCallback) {
    }
    
    @Override
    public final void registerRealTimeSportCallback(final ISportDataCallback sportDataCallback) {
        TdLogUtil.i("HiHealthKitBinder", "registerRealTimeSportCallback enter");
        // A null sport callback stops the call with a log entry. Past that check, the task is
        // built from the client alone.
        if (sportDataCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "registerRealTimeSportCallback callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "registerRealTimeSportCallback enter");
        client.executor.execute(new RegisterRealTimeSportCallbackTask(client));
    }
    
    @Override
    public final void requestAuthorization(final int type, final int[] writeTypes, final int[] readTypes, final IBaseCallback baseCallback) {
    }
    
    @Override
    public final void saveSample(final int type, final HiHealthKitData hiHealthKitData, final IDataOperateListener dataOperateListener) {
    }
    
    @Override
    public final void sendAPI(final String apiName, final String params, final ICommonCallback commonCallback) {
        // Same path as queryAPI, with the verb "send".
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        Log.i("WearAPI", "sendAPI enter");
        client.executeAPI("send", nameForUid, apiName, params, commonCallback);
    }
    
    @Override
    public final void sendCustomCommand(final int type, final int command, final int subCommand, final String data, final boolean waitResponse, final IP2PListener p2PListener) {
        // type is not forwarded. command, subCommand, data and waitResponse go to the task with
        // the caller's name. The name is logged before the listener check, so the log line appears
        // even for rejected calls.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", new Object[] { "sendCustomCommand enter" + nameForUid });
        if (p2PListener == null) {
            TdLogUtil.e("WearAPI", new Object[] { "sendCustomCommand callback is null" });
            return;
        }
        client.executor.execute(new SendCustomCommandTask(client, p2PListener, nameForUid, command, subCommand, data, waitResponse));
    }
    
    @Override
    public final void sendDeviceCommand(final int type, final String command, final IRealTimeDataCallback realTimeDataCallback) {
        // The caller's name is looked up here only for logging. The command string is forwarded
        // unchecked, so it may be null or empty.
        TdLogUtil.i("HiHealthKitBinder", StringUtils2.concat("sendDeviceCommand packageName:", this.context.getPackageManager().getNameForUid(Binder.getCallingUid())));
        final WearApiClient client = WearApiClient.getInstance();
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "sendDeviceCommand:callback is null" });
            return;
        }
        client.executor.execute(new SendCommandTask(client, realTimeDataCallback, command));
    }
    
    @Override
    public final void sendNotificationToDevice(final Bundle bundle, final ICommonCallback commonCallback) throws RemoteException {
        TdLogUtil.i("HiHealthKitBinder", "sendNotificationToDevice enter");
        // The checks run in this order: callback, bundle, title, text. The first failure after the
        // callback check replies code 1 with null data, and nothing is sent to the device.
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "sendNotificationToDevice callback is null" });
            return;
        }
        if (bundle == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "sendNotificationToDevice bundle is null" });
            commonCallback.onResult(1, null);
        }
        else if (TextUtils.isEmpty(bundle.getString("title"))) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "sendNotificationToDevice title is null" });
            commonCallback.onResult(1, null);
        }
        else if (TextUtils.isEmpty(bundle.getString("text"))) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "sendNotificationToDevice text is null" });
            commonCallback.onResult(1, null);
        }
        else {
            final WearApiClient client = WearApiClient.getInstance();
            TdLogUtil.i("WearAPI", "sendNotificationToDevice enter");
            // Only a bundle that passed all three checks reaches the task. It receives the bundle
            // as is; other keys in it are not looked at here.
            client.executor.execute(new SendNotificationTask(client, commonCallback, bundle));
        }
    }
    
    @Override
    public final void sendP2PMsg(final int type, final String message, final ICommonCallback commonCallback) {
        // The caller's name is taken first, while still on the binder thread. type is not
        // forwarded, and message may be null or empty when it reaches the task.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", new Object[] { "sendP2PMsg enter" + nameForUid });
        if (commonCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "sendP2PMsg callback is null" });
            return;
        }
        client.executor.execute(new SendP2PMsgTask(client, commonCallback, nameForUid, message));
    }
    
    @Override
    public final void sendPicToDevice(final byte[] picture, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "sendPicToDevice enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "sendPicToDevice callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "sendPicToDevice enter");
        // The picture bytes go to the task with no size or null check at this level.
        client.executor.execute(new SendPicToDeviceTask(client, commonCallback, picture));
    }
    
    @Override
    public final void setAPI(final String apiName, final String params, final ICommonCallback commonCallback) {
        // Same path as queryAPI, with the verb "set".
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        Log.i("WearAPI", "setAPI enter");
        client.executeAPI("set", nameForUid, apiName, params, commonCallback);
    }
    
    @Override
    public final void setBloodOxygenDownRemind(final int enable, final int threshold, final ICommonCallback commonCallback) {
        // enable is an int here and, unlike setCoreSleepEnable's status, is not limited to 0 or 1.
        // The threshold is also unchecked, and the callback is passed without a null check.
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "setBloodOxygenDownRemind enter");
        client.executor.execute(new SetBloodOxygenDownRemindTask(client, commonCallback, enable, threshold));
    }
    
    @Override
    public final void setContinueMeasureHeartRateEnable(final int status, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "setContinueMeasureHeartRateEnable enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setContinueMeasureHeartRateEnable callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "setContinueMeasureHeartRateEnable enter");
        // status is forwarded without the 0/1 range check that setCoreSleepEnable applies.
        client.executor.execute(new SetContinueHeartRateTask(client, commonCallback, status));
    }
    
    @Override
    public final void setCoreSleepEnable(final int status, final ICommonCallback commonCallback) throws RemoteException {
        TdLogUtil.i("HiHealthKitBinder", "setCoreSleepEnable enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setCoreSleepEnable callback is null" });
            return;
        }
        // Only 0 and 1 are accepted. For example status 2 or -1 replies code 1 with null data, and
        // no task runs.
        if (status < 0 || status > 1) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setCoreSleepEnable status is invalid" });
            commonCallback.onResult(1, null);
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "setCoreSleepEnable enter");
        client.executor.execute(new SetCoreSleepEnableTask(client, commonCallback, status));
    }
    
    @Override
    public final void setDeviceSwitchEnable(final String switchName, final boolean enable, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "setDeviceSwitchEnable enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setDeviceSwitchEnable callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "setDeviceSwitchEnable enter");
        client.executor.execute(new SetDeviceSwitchEnableTask(client, commonCallback, switchName, enable));
    }
    
    @Override
    public final void setDeviceUserInfo(final HiHealthKitData hiHealthKitData, final ICommonCallback commonCallback) throws RemoteException {
        TdLogUtil.i("HiHealthKitBinder", "setDeviceUserInfo enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setDeviceUserInfo callback is null" });
            return;
        }
        // Null user data is answered at once with code 1 and null data. A non-null object goes to
        // the task with its contents unchecked.
        if (hiHealthKitData == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setDeviceUserInfo hiHealthKitData is null" });
            commonCallback.onResult(1, null);
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "setDeviceUserInfo enter");
        client.executor.execute(new SetUserInfoTask(client, commonCallback, hiHealthKitData));
    }
    
    @Override
    public final void setHeartRateRemind(final String type, final boolean enable, final int threshold, final ICommonCallback commonCallback) throws RemoteException {
        TdLogUtil.i("HiHealthKitBinder", "setHeartRateRemind enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setHeartRateRemind callback is null" });
            return;
        }
        // An empty or null type string is rejected with code 1. enable and threshold are not
        // range-checked.
        if (TextUtils.isEmpty(type)) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setHeartRateRemind type is null" });
            commonCallback.onResult(1, null);
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "setHeartRateRemind enter");
        // The task constructor takes threshold first, ahead of the client, unlike most tasks here
        // that start with the client.
        client.executor.execute(new SetHeartRateRemindTask(threshold, client, commonCallback, type, enable));
    }
    
    @Override
    public final void setHeartRateZoneConfig(final HiHealthKitData hiHealthKitData, final ICommonCallback commonCallback) throws RemoteException {
        TdLogUtil.i("HiHealthKitBinder", "setHeartRateZoneConfig enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setHeartRateZoneConfig callback is null" });
            return;
        }
        // Null zone data is rejected with code 1. A non-null object reaches the task with its
        // fields unchecked.
        if (hiHealthKitData == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setHeartRateZoneConfig type is null" });
            commonCallback.onResult(1, null);
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "setHeartRateZoneConfig enter");
        client.executor.execute(new SetHeartRateZoneConfigTask(client, commonCallback, hiHealthKitData));
    }
    
    @Override
    public final void setNotificationWhiteList(final String whiteList, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "setNotificationWhiteList enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "setNotificationWhiteList callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "setNotificationWhiteList enter");
        // The white-list string is forwarded as given; it may be empty or null.
        client.executor.execute(new SetNotificationWhiteListTask(client, commonCallback, whiteList));
    }
    
    @Override
    public final void setSDKLogEnableAndLevel(final boolean enable, final int level, final ICommonCallback commonCallback) {
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        // The caller's name, the flag and the level are joined into the log text with no
        // separators. Caller x, enable true and level 3 log as "setSDKLogEnableAndLevel
        // enterxtrue3".
        Log.i("WearAPI", "setSDKLogEnableAndLevel enter" + nameForUid + enable + level);
        if (commonCallback == null) {
            Log.e("WearAPI", "setSDKLogEnableAndLevel callback is null");
            return;
        }
        // level comes first in this constructor, and the caller's name goes with it.
        client.executor.execute(new SetLogLevelTask(level, client, commonCallback, nameForUid, enable));
    }
    
    @Override
    public final void startLeFilterScan(final List filters, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "startLeFilterScan enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "startLeFilterScan callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "startLeScan enter");
        // Without an explicit mode the filtered scan uses 2, the same value startLeScan uses. So
        // startLeFilterScan(filters, cb) behaves like startLeFilterScanWithMode(filters, 2, cb).
        // The filter list is passed unchecked and may be null.
        client.executor.execute(new StartLeScanTask(client, commonCallback, filters, 2));
    }
    
    @Override
    public final void startLeFilterScanWithMode(final List filters, final int mode, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "startLeFilterScanWithMode enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "startLeFilterScanWithMode callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "startLeScan enter");
        // The mode is forwarded unchecked, so any int reaches StartLeScanTask.
        client.executor.execute(new StartLeScanTask(client, commonCallback, filters, mode));
    }
    
    @Override
    public final void startLeScan(final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "startLeScan enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "startLeScan callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "startLeScan enter");
        // The unfiltered scan passes null as the filter list with mode 2. It therefore matches
        // startLeFilterScan called with a null list.
        client.executor.execute(new StartLeScanTask(client, commonCallback, null, 2));
    }
    
    @Override
    public final void startOrStopListening(final String action, final IRealTimeDataCallback realTimeDataCallback) {
        // One method serves both starting and stopping. action is free text that only names the
        // log lines here and is passed to the task, which decides what it means.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // logs the message and returns the shared client
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { action + " packageName:" + nameForUid });
        // String concatenation turns a null action into "null", so a call with action null logs
        // "null enter" and, with a null callback, "null callback is null".
        TdLogUtil.i("WearAPI", action + " enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { action + " callback is null" });
            return;
        }
        client.executor.execute(new RealTimeListenTask(client, action, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void startReadingAcceleration(final int type, final int frequency, final int range, final IRealTimeDataCallback realTimeDataCallback) {
        // The caller's name is resolved before the callback check. frequency and range go to the
        // task unchanged, and type is dropped.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingAcceleration packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingAcceleration enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingAcceleration callback is null" });
            return;
        }
        client.executor.execute(new StartAccelerationTask(client, realTimeDataCallback, nameForUid, frequency, range));
    }
    
    @Override
    public final void startReadingAtrial(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // The same pattern as the other start methods: the caller's name, a null check that
        // returns without a reply, then a task carrying that name.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingAtrial packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingAtrial enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingAtrial callback is null" });
            return;
        }
        client.executor.execute(new StartAtrialReadingTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void startReadingAtrialData(final int type, final int interval, final IRealTimeDataCallback realTimeDataCallback) {
        // interval is forwarded unchecked. A zero or negative value reaches the task as given.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingAtrialData packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingAtrial enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingAtrial callback is null" });
            return;
        }
        client.executor.execute(new StartAtrialReadingIntervalTask(client, realTimeDataCallback, nameForUid, interval));
    }
    
    @Override
    public final void startReadingBarometricPressure(final int type, final int interval, final IRealTimeDataCallback realTimeDataCallback) {
        // interval is passed through unchecked; type is not used.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingBarometricPressure packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingBarometricPressure enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingBarometricPressure callback is null" });
            return;
        }
        client.executor.execute(new StartBarometricReadingTask(client, realTimeDataCallback, nameForUid, interval));
    }
    
    @Override
    public final void startReadingBloodOxygen(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // Only the caller's name and callback reach the task, and type is ignored.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingBloodOxygen packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingBloodOxygen enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingBloodOxygen callback is null" });
            return;
        }
        client.executor.execute(new StartBloodOxygenTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void startReadingEcgData(final int flag, final boolean enable, final IRealTimeDataCallback realTimeDataCallback) {
        // flag only appears in this debug log. enable and the caller's name are what go to the
        // task.
        TdLogUtil.d("HiHealthKitBinder", "startReadingEcgData flag:" + flag);
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingEcgData packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingEcgData enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingEcgData callback is null" });
            return;
        }
        client.executor.execute(new StartEcgReadingTask(client, realTimeDataCallback, nameForUid, enable));
    }
    
    @Override
    public final void startReadingGyro(final int type, final int frequency, final int range, final IRealTimeDataCallback realTimeDataCallback) {
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // frequency and range reach the task as received, alongside the caller's name.
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingGyro packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingGyro enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingGyro callback is null" });
            return;
        }
        client.executor.execute(new StartReadingGyroTask(client, realTimeDataCallback, nameForUid, frequency, range));
    }
    
    @Override
    public final void startReadingHeartRate(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // The caller's name goes with the task, so the reading is tied to the app that asked for
        // it.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingHeartRate packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingHeatRate enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingHeatRate callback is null" });
            return;
        }
        client.executor.execute(new StartHeartRateReadingTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void startReadingRRI(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // type is dropped; the task carries the callback and caller's name only.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startReadingRRI packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startReadingRRI enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startReadingRRI callback is null" });
            return;
        }
        client.executor.execute(new StartRriReadingTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void startSleepWarning(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // A null callback ends the call after a log line, with no reply.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("startSleepWarning packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "startSleepWarning enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "startSleepWarning callback is null" });
            return;
        }
        client.executor.execute(new StartSleepWarningTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopLeScan(final ICommonCallback commonCallback) {
        // A null callback is logged and no stop task is queued.
        TdLogUtil.i("HiHealthKitBinder", "stopLeScan enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "stopLeScan callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "stopLeScan enter");
        client.executor.execute(new StopLeScanTask(client, commonCallback));
    }
    
    @Override
    public final void stopReadingAcceleration(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // Each stop method mirrors its start counterpart: the same name lookup, the same null
        // check and a stop task carrying the caller's name.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopReadingAcceleration packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopReadingAcceleration enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingAcceleration callback is null" });
            return;
        }
        client.executor.execute(new StopAccelerationTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopReadingAtrial(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // Matches startReadingAtrial's path, ending in a stop task instead.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopReadingAtrial packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopReadingAtrial enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingAtrial callback is null" });
            return;
        }
        client.executor.execute(new StopAtrialReadingTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopReadingBarometricPressure(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // type is ignored; only the callback and caller's name go to the stop task.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopReadingBarometricPressure packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopReadingBarometricPressure enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingBarometricPressure callback is null" });
            return;
        }
        client.executor.execute(new StopBarometricReadTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopReadingBloodOxygen(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        // Same lookup and check as startReadingBloodOxygen before the stop task is queued.
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopReadingBloodOxygen packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopReadingBloodOxygen enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingBloodOxygen callback is null" });
            return;
        }
        client.executor.execute(new StopBloodOxygenTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopReadingEcgData(final int flag, final IRealTimeDataCallback realTimeDataCallback) {
        TdLogUtil.d("HiHealthKitBinder", "stopReadingEcgData flag:" + flag);
        // flag only appears in the debug log. The task receives the callback and the caller's
        // name.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopReadingEcgData packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopReadingRRI enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingRRI callback is null" });
            return;
        }
        client.executor.execute(new StopRriReadingTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopReadingGyro(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // Matches startReadingGyro's path; frequency and range are not needed to stop and are not
        // passed.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopReadingGyro packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopReadingGyro enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingGyro callback is null" });
            return;
        }
        client.executor.execute(new StopReadingGyroTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopReadingHeartRate(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // The caller's name is captured on the binder thread before hand-off, as in every start
        // and stop pair.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopReadingHeartRate packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopReadingHeartRate enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingHeartRate callback is null" });
            return;
        }
        client.executor.execute(new StopReadingHeartRateTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopReadingRRI(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // A null callback returns after a log line, with no reply.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopReadingRRI packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopReadingRRI enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopReadingRRI callback is null" });
            return;
        }
        client.executor.execute(new StopReadingRriTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stopSleepWarning(final int type, final IRealTimeDataCallback realTimeDataCallback) {
        // Mirrors startSleepWarning, with a stop task instead.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = ApiProvider.logAndGetApi("HiHealthKitBinder", new Object[] { StringUtils2.concat("stopSleepWarning packageName:", nameForUid) });
        TdLogUtil.i("WearAPI", "stopSleepWarning enter");
        if (realTimeDataCallback == null) {
            TdLogUtil.e("WearAPI", new Object[] { "stopSleepWarning callback is null" });
            return;
        }
        client.executor.execute(new StopSleepWarningTask(client, realTimeDataCallback, nameForUid));
    }
    
    @Override
    public final void stressCalibrate(final int[] calibrateData, final int[] calibrateResult, final int type, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "stressCalibrate enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "stressCalibrate callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        // Both int arrays and type go to the task with no length or null check at this level.
        client.executor.execute(new StressCalibrateTask(client, commonCallback, calibrateData, calibrateResult, type));
    }
    
    @Override
    public final void subscribeAPI(final String apiName, final String params, final ICommonCallback commonCallback) {
        // Same path as queryAPI, with the verb "subscribe".
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        Log.i("WearAPI", "subscribeAPI enter");
        client.executeAPI("subscribe", nameForUid, apiName, params, commonCallback);
    }
    
    @Override
    public final void subscribeP2PMsg(final int type, final String peer, final IP2PListener p2PListener) {
        // The peer string goes to the task with the caller's name; type is dropped. The name is
        // logged before the listener check.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", new Object[] { "subscribeP2PMsg enter" + nameForUid });
        if (p2PListener == null) {
            TdLogUtil.e("WearAPI", new Object[] { "subscribeP2PMsg callback is null" });
            return;
        }
        client.executor.execute(new SubscribeP2PMsgTask(client, p2PListener, nameForUid, peer));
    }
    
    @Override
    public final void unSubscribeP2PMsg(final int type, final String peer, final IP2PListener p2PListener) {
        // Mirrors subscribeP2PMsg with an unsubscribe task. The same peer string and caller's name
        // are what the task receives.
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", new Object[] { "unSubscribeP2PMsg enter" + nameForUid });
        if (p2PListener == null) {
            TdLogUtil.e("WearAPI", new Object[] { "unSubscribeP2PMsg callback is null" });
            return;
        }
        client.executor.execute(new UnSubscribeP2PMsgTask(client, p2PListener, nameForUid, peer));
    }
    
    @Override
    public final void unbindDevice(final String deviceId, final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "unbindDevice enter");
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "unbindDevice callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "unbindDevice enter");
        // deviceId is forwarded unchecked, so empty or null ids reach the task.
        client.executor.execute(new UnbindDeviceTask(client, commonCallback, deviceId));
    }
    
    @Override
    public final void unregisterRealTimeSportCallback(final ICommonCallback commonCallback) {
        TdLogUtil.i("HiHealthKitBinder", "unregisterRealTimeSportCallback enter");
        // A null callback stops the call. Past that check, the task is built from the client
        // alone, as in registerRealTimeSportCallback.
        if (commonCallback == null) {
            TdLogUtil.e("HiHealthKitBinder", new Object[] { "unregisterRealTimeSportCallback callback is null" });
            return;
        }
        final WearApiClient client = WearApiClient.getInstance();
        TdLogUtil.i("WearAPI", "unregisterRealTimeSportCallback enter");
        client.executor.execute(new UnregisterSportTask(client));
    }
    
    @Override
    public final void unsubscribeAPI(final String apiName, final String params, final ICommonCallback commonCallback) {
        // Same path as queryAPI, with the verb "unsubscribe".
        final String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
        final WearApiClient client = WearApiClient.getInstance();
        Log.i("WearAPI", "unsubscribeAPI enter");
        client.executeAPI("unsubscribe", nameForUid, apiName, params, commonCallback);
    }
    
    @Override
    public final void writeToWearable(final String deviceId, final String path, final byte[] data, final String fileName, final IWriteCallback writeCallback) {
    }
}

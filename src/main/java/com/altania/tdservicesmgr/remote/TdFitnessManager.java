/*
 * Fetches fitness data from the connected wearable and sends it settings, reporting each outcome
 * through callbacks. Sample frames and status frames are requested over a time range and turned
 * into JSON by processSyncSampleFrameMessage, which pages by point count, and by
 * processSyncStatusFrameMessage. queryStepsData reuses the sample sync and reshapes its frames
 * into a step total or 50-entry pages. Each request kind owns one callback slot: while it is
 * filled, a new request gets 9003, and a reply, timeout or error empties it. Timeouts come from
 * HandlerThread messages and java.util.Timer tasks, both 20 s; settings are saved per device only
 * after the caller's latch counts down.
 */
package com.altania.tdservicesmgr.remote;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.altania.datatype.HealthStepsInfo;
import com.altania.datatype.HeartZoneConf;
import com.altania.datatype.UserInfomation;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.DeviceStatusPackageMgr;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tddeviceswitchmgr.TdDeviceSwitchManager;
import com.altania.tdfitnessmgr.FitnessManagerHelper;
import com.altania.tdfitnessmgr.deviceadapter.FitnessSendCommandUtil;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SampleFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SamplePoint;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusPoint;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.tdservicesmgr.remote.utils.RemoteUtils;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a TdBaseManager module (getModuleId, handleBaseHandlerMsg) and as a ParserInterface,
 * whose getResult receives the raw reply bytes of device commands. Obtain the shared object
 * through getInstance; the constructor always starts a HandlerThread, so each extra instance adds
 * a thread.
 */
public class TdFitnessManager extends TdBaseManager implements ParserInterface {
    private static final String TAG = "TdFitnessManager";

    /**
     * Lazily created singleton, read and written only under INSTANCE_LOCK in getInstance.
     */
    public static TdFitnessManager instance;

    public static final Object INSTANCE_LOCK = new Object();

    /**
     * The settings callback slots are static, so they are shared by every instance and reachable
     * from the static nested TdFitnessManagerHandler and SyncTimerTask; a non-null value means a
     * command of that kind is in flight and makes a new request of that kind get 9003.
     */
    public static IBaseResponseCallback mSetDeviceUserInfoCallback;

    public static IBaseResponseCallback mSetContinueMeasureHeartRateCallback;

    public static IBaseResponseCallback mSetHeartRateRemindCallback;

    public static IBaseResponseCallback mSetHeartRateZoneConfigCallback;

    /**
     * Receives every reply that getResult accepts; it is built in the constructor with this
     * manager passed to it.
     */
    public FitnessManagerHelper fitnessManagerHelper = null;

    /**
     * Bound to mHandlerThread's looper and used to post the 20 s settings timeouts; assigned by
     * getHandler in the constructor.
     */
    public TdFitnessManagerHandler mTdFitnessManagerHandler;

    public HandlerThread mHandlerThread;

    /**
     * Target of command 27 replies in processCallback, handed to TdCallbackUtil as is and never
     * cleared here.
     */
    public TdCallbackKey mQueryTruSwitchCallback;

    public static IBaseCommonCallback mStepsDataCallback;

    /**
     * "total" or "detail"; filterStepsData uses it to choose between one summed reply and pages of
     * points.
     */
    public String mStepsType;

    public int mSampleFrameCount = 0;

    public int mCurrentSampleFrameIndex = 0;

    public static IBaseResponseCallback mFitnessDataCallback;

    /**
     * Frames read by processSyncSampleFrameMessage and filterStepsData and emptied at the start of
     * each startGetFitnessData; as a copy-on-write list, each iteration works on a snapshot, so an
     * add during a read does not throw.
     */
    public CopyOnWriteArrayList mSampleFrameList = new CopyOnWriteArrayList();

    public int mStatusFrameCount = 0;

    public int mCurrentStatusFrameIndex = 0;

    /**
     * Status frames for processSyncStatusFrameMessage, emptied at the start of each
     * startGetFitnessStatus; a plain ArrayList with room for 16 before it grows.
     */
    public List mStatusFrameList = new ArrayList(16);

    /**
     * Each sync kind has its own Timer and task, so a status timeout and a data timeout can be
     * pending at the same time; startTimer and cancelTimer manage each pair.
     */
    public Timer mStatusSyncTimer = null;

    public Timer mDataSyncTimer = null;

    public SyncTimerTask mSyncStatusTask = null;

    public SyncTimerTask mSyncDataTask = null;

    /**
     * Ids 0 to 5 are the msg.what values of TdFitnessManagerHandler; each set method posts its id
     * with a TIME_OUT delay, and processCallback removes that id when the reply arrives, so the
     * timeout does not fire after a reply.
     */
    private static final int MSG_SET_DEVICE_USER_INFO_TIMEOUT = 0;

    private static final int MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT = 1;

    private static final int MSG_SET_HEART_RATE_REMIND_TIMEOUT = 2;

    private static final int MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT = 3;

    private static final int MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT = 4;

    private static final int MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT = 5;

    public static IBaseResponseCallback mFitnessStatusCallback;

    public static IBaseResponseCallback mSetEnableCoreSleepCallback;

    public static IBaseResponseCallback mSetBloodOxygenEnableCallback;

    /**
     * Milliseconds, so 20 s, used both for the handler timeouts and for the frame sync timers.
     */
    private static final int TIME_OUT = 20000;

    /**
     * True while a steps query owns the sample frame sync; processSyncSampleFrameMessage checks it
     * to route the frames to filterStepsData instead of to the generic data callback.
     */
    public Boolean mIsReqStepsData = Boolean.FALSE;

    /**
     * Sum of the type 1 point values, sent as "step" or "totalStep"; set to 0 at the start and end
     * of filterStepsData.
     */
    public int mStepsTotalCount;

    /**
     * HealthStepsInfo entries built by filterStepsData and paged by buildDetailStepsData; set back
     * to null when a query finishes.
     */
    public List mStepsList;

    /**
     * getHandler runs here while mTdFitnessManagerHandler is still null, so every construction
     * creates and starts a new HandlerThread named after TAG.
     */
    public TdFitnessManager(Context context) {
        super(context);
        fitnessManagerHelper = new FitnessManagerHelper(context, this);
        mTdFitnessManagerHandler = getHandler();
        TdLogUtil.i(TAG, "enter TdFitnessManager!");
    }

    /**
     * Checks run in the order callback, device, time range, busy: a null callback is ignored
     * silently, and a busy manager still answers bad times with code 2 first. The step data itself
     * arrives later through processSyncSampleFrameMessage and filterStepsData, not through the
     * anonymous callback below.
     */
    public void queryStepsData(String type, long startTime, long endTime,
            final IBaseCommonCallback callback) {
        if (callback == null) {
            TdLogUtil.e(TAG, "queryStepsData callback == null");
            return;
        }

        DeviceInfo deviceInfo =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            TdLogUtil.e(TAG, "queryStepsData deviceInfo == null");
            // Code 9998 goes through the one-argument overload, which maps it with
            // ErrorConstants.getCodeAndMsgByErrCode before calling back.
            onResponseBaseCommonCallback(9998, callback);
            mStepsDataCallback = null;
            return;
        }

        // Both times must be positive and start must be strictly before end; for example, start
        // 5000 with end 5000 gives code 2.
        if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            TdLogUtil.e(TAG, "queryStepsData time is invalid.");
            onResponseBaseCommonCallback(2, callback);
            return;
        }

        if (mStepsDataCallback != null) {
            TdLogUtil.e(TAG, "queryStepsData callback not null, progressing! ");
            onResponseBaseCommonCallback(9003, callback);
            return;
        }

        // The flag and type are set before startGetFitnessData, so a sample sync that completes
        // later finds mIsReqStepsData true and goes to filterStepsData.
        mStepsDataCallback = callback;
        mIsReqStepsData = Boolean.TRUE;
        mStepsType = type;
        // This callback hears what startGetFitnessData, its timer or responseFitnessData report to
        // the generic slot. Codes 0 and 100000 leave the steps slot for filterStepsData to answer;
        // any other code, such as 9998, 9003, 2 or 9001, is passed to the steps callback and frees
        // mStepsDataCallback.
        startGetFitnessData(startTime, endTime, new IBaseResponseCallback() {
            @Override
            public void onResponse(int result, Object obj) {
                if (result != 0
                        && result != 100000) {
                    onResponseBaseCommonCallback(result, callback);
                    mStepsDataCallback = null;
                }
                mIsReqStepsData = Boolean.FALSE;
            }
        });

    }

    /**
     * A null list means the sync failed, and result is forwarded as the answer. Otherwise each
     * point of type 1 in each frame becomes a HealthStepsInfo entry. Example: points (type 1,
     * 100), (type 2, 5) and (type 1, 30) give two entries and mStepsTotalCount 130.
     */
    public final void filterStepsData(String type, int result, List list, IBaseCommonCallback callback) {

        if (callback == null) {
            TdLogUtil.w(TAG,"filterStepsData callback is null");
            return;
        }

        if (null != list) {
            // An existing list is reused but cleared, so entries from an earlier query never mix
            // in.
            if (mStepsList == null) {
                mStepsList = new ArrayList(list.size());
            }
            mStepsList.clear();
            mStepsTotalCount = 0;
            for (Object object : list) {
                SampleFrame sampleFrame = (SampleFrame)object;
                List<SamplePoint> samplePointList = sampleFrame.getDataRawSample();
                for (SamplePoint samplePoint : samplePointList) {
                    if (samplePoint.getType() == 1) {
                        HealthStepsInfo stepsInfo = new HealthStepsInfo();
                        stepsInfo.setStartTime(samplePoint.getStartTime());
                        stepsInfo.setStep(samplePoint.getValue());
                        mStepsTotalCount += samplePoint.getValue();
                        mStepsList.add(stepsInfo);
                    }
                }
            }

            // A code 0 success message goes first, then buildCountStepsData sends
            // {"type":"total","step":130} under code 100000 to mStepsDataCallback, which
            // processSyncSampleFrameMessage passes in as this same callback.
            if ("total".contentEquals(type)) {
                onResponseBaseCommonCallback(0,
                        ErrorConstants.getBTErrMsgByCode(0), callback,
                        false);
                buildCountStepsData();

            } else if ("detail".contentEquals(type)) {
                // As with "total", code 0 goes first, then the pages from buildDetailStepsData.
                onResponseBaseCommonCallback(0,
                        ErrorConstants.getBTErrMsgByCode(0), callback,
                        false);
                buildDetailStepsData();

            } else {
                // Any other type string gets code 1003 through the mapping overload and no data.
                onResponseBaseCommonCallback(1003, callback);
            }

        } else {
            onResponseBaseCommonCallback(result, callback);
        }

        // Clean-up runs on every path, so the next queryStepsData is accepted and finds no stale
        // steps.
        mStepsDataCallback = null;
        mIsReqStepsData = Boolean.FALSE;
        mStepsList = null;
        mStepsTotalCount = 0;
    }

    /**
     * Sends mStepsList in pages of up to 50 entries, each through responseOncePageDetailData with
     * the page count and a zero-based page index.
     */
    public final void buildDetailStepsData() {
        final int ONE_PAGE_COUNT = 50;
        if (null == mStepsList) {
            return;
        }
        JSONArray detailJSONArray = new JSONArray();
        int count = mStepsList.size();
        int index = 0;
        // Ceiling division: 120 entries give 2 + 1 = 3 pages, 100 give 2, and 0 give 0, which the
        // next line raises to 1 so an empty query still sends one page.
        int pageCount = (count / ONE_PAGE_COUNT) + (count % ONE_PAGE_COUNT == 0 ? 0 : 1);
        pageCount = pageCount <= 0 ? 1 : pageCount;
        for (int i = 0; i < count; i++) {
            JSONObject stepsJson;
            // Only fields marked @Expose in HealthStepsInfo are written; the Gson string is parsed
            // back into a JSONObject so it can sit in a JSONArray.
            Gson infoGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            try {
                stepsJson = new JSONObject(infoGson.toJson(mStepsList.get(i)));
            } catch (JSONException e) {
                // On a parse failure a null entry is put instead, so the page still counts 50
                // slots and later entries keep their places.
                stepsJson = null;
                e.printStackTrace();
            }
            detailJSONArray.put(stepsJson);
            // Every 50th entry closes a page: with 120 entries, pages go out at i = 49 with index
            // 0 and at i = 99 with index 1.
            if ((i + 1) % ONE_PAGE_COUNT == 0) {
                responseOncePageDetailData(pageCount, index, detailJSONArray);
                detailJSONArray = new JSONArray();
                ++index;
            }
        }

        // The remainder page always carries index pageCount - 1: the 20 left of 120 go out as
        // index 2. With exactly 100 entries the array is empty and index is 2, so nothing more is
        // sent; with 0 entries index is still 0 and one empty page with index 0 goes out.
        if (detailJSONArray.length() > 0 || index == 0) {
            responseOncePageDetailData(pageCount, pageCount - 1, detailJSONArray);
        }
    }

    /**
     * Each page carries the full step total, the page count and its own index, so a receiver can
     * tell when it has all pages; every page is sent under code 100000. A JSON failure sends code
     * 9002 through the mapping overload instead.
     */
    public final void responseOncePageDetailData(int count, int index, JSONArray detailArray) {
        try {
            JSONObject retJson = new JSONObject();
            retJson.put("type", "detail");
            retJson.put("totalStep", mStepsTotalCount);
            retJson.put("count", count);
            retJson.put("index", index);
            retJson.put("dataList", detailArray);
            onResponseBaseCommonCallback(100000, retJson.toString(),
                    mStepsDataCallback, false);
        } catch (Exception e) {
            TdLogUtil.w(TAG, "responseOnceDetailData err", e.getMessage());
            onResponseBaseCommonCallback(9002, mStepsDataCallback);
        }
    }

    /**
     * mStepsTotalCount must already be filled by filterStepsData, which resets it right after this
     * returns; a JSON failure sends 9002 through the mapping overload.
     */
    public final void buildCountStepsData() {
        JSONObject totalJson;
        try {
            totalJson = new JSONObject();
            totalJson.put("type", "total");
            totalJson.put("step", mStepsTotalCount);
            onResponseBaseCommonCallback(100000, totalJson.toString(),
                    mStepsDataCallback, true);
        } catch (Exception e) {
            onResponseBaseCommonCallback(9002, mStepsDataCallback);
        }
    }

    /**
     * Turns an internal code into the public code and message pair from
     * ErrorConstants.getCodeAndMsgByErrCode, then hands both to the four-argument form.
     */
    @Override
    public void onResponseBaseCommonCallback(int errcode, IBaseCommonCallback callback) {
        Pair<Integer, String> ret = ErrorConstants.getCodeAndMsgByErrCode(errcode);
        onResponseBaseCommonCallback(ret.first, ret.second, callback, true);
    }

    /**
     * A null callback is skipped, so an answer after its slot was cleared is dropped quietly.
     */
    public final void onResponseBaseCommonCallback(int code, String msg, IBaseCommonCallback callback,
            boolean autoflush) {
        if (callback != null) {
            callback.onResponse(code, msg);
        }
    }

    /**
     * Creates and starts the thread only when no handler exists yet; later calls return the same
     * handler, whose handleMessage runs on that thread.
     */
    public final TdFitnessManagerHandler getHandler() {
        if (mTdFitnessManagerHandler == null) {
            mHandlerThread = new HandlerThread(TAG);
            mHandlerThread.start();
            mTdFitnessManagerHandler = new TdFitnessManagerHandler(mHandlerThread.getLooper());
        }
        return mTdFitnessManagerHandler;
    }

    /**
     * @return instance of TdFitnessManager
     */
    public static TdFitnessManager getInstance() {
        // Holding the lock makes concurrent first calls build a single instance; every caller gets
        // that same object afterwards.
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new TdFitnessManager(BaseApplication.getContext());
            }
            return instance;
        }
    }

    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] bytes) {
        // A null or timed-out reply is dropped here; a pending callback then waits for its handler
        // or timer timeout.
        if ((bytes == null) || TLVUtils.isTimeOut(bytes)) {
            TdLogUtil.i(TAG, "getResult isTimeout");
            return;
        }

        String content = HEXUtils.byteToHex(bytes);
        TdLogUtil.i(TAG, "getResult():" + content);

        // Replies whose hex form has four or fewer characters are dropped as too short.
        if (null == content || content.length() <= 4) {
            TdLogUtil.i(TAG, "getResult received tlv error");
            return;
        }
        // The raw bytes, not the hex string, go to the helper.
        fitnessManagerHelper.processReplyData(bytes);
    }

    /**
     * Outside a steps query, the generic data callback gets the result. On success the frames go
     * out as JSON pages, each built from whole frames, tagged "unfinished" until the last, tagged
     * "finished"; an empty list gives one call with code 0 and null, and a failure gives the code
     * with its message.
     */
    public void processSyncSampleFrameMessage(int result) {
        // A steps request reuses the sample frame sync. The frames, or the error code on failure,
        // go to filterStepsData and the generic callback is cleared without being called.
        if (mIsReqStepsData) {
            filterStepsData(mStepsType, result, result == 0 ? mSampleFrameList : null,
                    mStepsDataCallback);
            TdLogUtil.i(TAG, "processSyncSampleFrameMessage mIsReqStepsData" + result);
            mFitnessDataCallback = null;
            return;
        }

        TdLogUtil.i(TAG, "processSyncSampleFrameMessage errorCode :" + result);
        if (mFitnessDataCallback == null) {
            TdLogUtil.e(TAG, "processSyncSampleFrameMessage mFitnessDataCallback == null");
            return;
        }
        if (0 == result) {
            TdLogUtil.i(TAG, "processSyncSampleFrameMessage mSampleFrameList :"
                    + mSampleFrameList.size());
            int sampleFrameIndex = 0;
            if (mSampleFrameList.size() <= 0) {
                mFitnessDataCallback.onResponse(result, null);
                mFitnessDataCallback = null;
                return;
            }
            try {
                int dataUnitCount = 0;
                // Example: frames of 1000, 800 and 300 points. Page one takes the 1000-point
                // frame, stops because 1000 + 800 > 1500, and is sent "unfinished"; page two takes
                // 800 and 300 (1100 in all), reaches the end of the list and is sent "finished".
                final int MAX_DATA_UNIT = 1500;
                while (true) {
                    JSONObject retJson = new JSONObject();
                    JSONArray dataFrameList = new JSONArray();
                    int currentFrameIndex = sampleFrameIndex;
                    // stays true when this page takes all remaining frames
                    boolean isLastPage = true;
                    for (int frameIndex = currentFrameIndex; frameIndex < mSampleFrameList.size();
                            frameIndex++) {
                        // A frame is added whole or not at all. The 1500 limit applies to the
                        // summed point counts, never to a part of a frame; a frame that starts a
                        // page always goes in, even when it alone holds more than 1500 points.
                        if (dataUnitCount == 0 || dataUnitCount + ((SampleFrame) (mSampleFrameList.get(frameIndex)))
                                .getDataRawSample().size() <= MAX_DATA_UNIT) {
                            dataUnitCount += ((SampleFrame) (mSampleFrameList.get(frameIndex)))
                                    .getDataRawSample().size();
                            TdLogUtil.i(TAG, "processSyncSampleFrameMessage sampleFrame :"
                                    + ((SampleFrame) (mSampleFrameList.get(frameIndex)))
                                    .toString());

                            // Each frame becomes an object holding its timestamp and a list of
                            // points, each with start time, duration, type, value and intensity,
                            // under the key names written below.
                            JSONObject frameJason = new JSONObject();
                            JSONArray dataPointList = new JSONArray();
                            frameJason.put("data_frame_time_stamp",
                                    ((SampleFrame) (mSampleFrameList.get(frameIndex))).getTimeStamp());
                            List<SamplePoint> samplePointList =
                                    ((SampleFrame) (mSampleFrameList.get(frameIndex)))
                                            .getDataRawSample();
                            for (SamplePoint samplePoint : samplePointList) {
                                JSONObject pointJason = new JSONObject();
                                pointJason.put("data_point_start_time",
                                        samplePoint.getStartTime());
                                pointJason.put("data_point_duration",
                                        samplePoint.getDuration());
                                pointJason.put("data_point_type",
                                        samplePoint.getType());
                                pointJason.put("data_point_value",
                                        samplePoint.getValue());
                                pointJason.put("data_point_intentsive",
                                        samplePoint.getIntensive());
                                dataPointList.put(pointJason);
                            }
                            frameJason.put("data_point_list",
                                    dataPointList);
                            dataFrameList.put(frameJason);
                        } else {
                            // The next page starts at the frame that did not fit.
                            sampleFrameIndex = frameIndex;
                            TdLogUtil.i(TAG, "processSyncSampleFrameMessage MAX_DATA_UNIT :"
                                    + dataUnitCount);
                            dataUnitCount = 0;
                            isLastPage = false;
                            break;
                        }
                    }

                    retJson.put("data_frame_list", dataFrameList);
                    // The callback is called once per page, each time with code 0, so the receiver
                    // must keep collecting until the "finished" tag arrives.
                    if (isLastPage) {

                        mFitnessDataCallback
                                .onResponse(
                                        0,
                                        RemoteUtils.generateRetMap(retJson.toString(),
                                                "finished"));
                        break;
                    } else {
                        mFitnessDataCallback
                                .onResponse(
                                        0,
                                        RemoteUtils.generateRetMap(retJson.toString(),
                                                "unfinished"));
                    }
                }

            } catch (JSONException e) {
                // Pages already sent stay delivered; this 9002 call ends the run.
                TdLogUtil.e(TAG, "processSyncSampleFrameMessage JSONException: " + e.getMessage());
                mFitnessDataCallback.onResponse(9002,
                        ErrorConstants.getBTErrMsgByCode(9002));
            }

        } else {
            mFitnessDataCallback.onResponse(result, ErrorConstants.getBTErrMsgByCode(result));
        }

        // Reached after the last page, a JSON error or a failure code, so the slot is free for the
        // next startGetFitnessData.
        mFitnessDataCallback = null;
        TdLogUtil.i(TAG, "processSyncSampleFrameMessage mFitnessDataCallback =null ");
    }

    /**
     * Unlike the sample sync, all status frames go out in a single response, with no paging and no
     * steps branch.
     */
    public void processSyncStatusFrameMessage(int errorCode) {
        TdLogUtil.i(TAG, "processSyncStatusFrameMessage errorCode :" + errorCode);
        if (mFitnessStatusCallback == null) {
            TdLogUtil.e(TAG, "processSyncStatusFrameMessage mFitnessDataCallback == null");
            return;
        }

        if (errorCode == 0) {
            TdLogUtil.i(TAG, "processSyncStatusFrameMessage mStatusFrameList :"
                    + mStatusFrameList.size());
            // No frames gives code 0 with a null payload, and the slot is freed.
            if (mStatusFrameList.size() <= 0) {
                mFitnessStatusCallback.onResponse(errorCode, null);
                mFitnessStatusCallback = null;
                return;
            }
            try {
                // Output shape: {"status_frame_list":[{"status_frame_time_stamp":...,
                // "status_point_list":[{start, end, duration, type}, ...]}, ...]}, handed to
                // RemoteUtils.generateRetMap with the tag "FitnessStatusCallback".
                JSONObject retArray = new JSONObject();
                JSONArray retArray2 = new JSONArray();
                for (Object object : mStatusFrameList) {
                    StatusFrame statusFrame = (StatusFrame)object;
                    TdLogUtil.i(TAG, "processSyncStatusFrameMessage statusFrame :"
                            + statusFrame.toString());

                    JSONObject status1 = new JSONObject();
                    JSONArray array = new JSONArray();
                    status1.put("status_frame_time_stamp",
                            statusFrame.getTimeStamp());
                    List<StatusPoint> statusPointList = statusFrame.getDataRawStatus();
                    for (StatusPoint statusPoint : statusPointList) {
                        JSONObject status2 = new JSONObject();
                        status2.put("status_point_start_time",
                                statusPoint.getStartTime());
                        status2.put("status_point_end_time",
                                statusPoint.getEndTime());
                        status2.put("status_point_duration",
                                statusPoint.getDuration());
                        status2.put("status_point_type",
                                statusPoint.getType());
                        array.put(status2);
                    }
                    status1.put("status_point_list", array);
                    retArray2.put(status1);
                }
                retArray.put("status_frame_list", retArray2);
                mFitnessStatusCallback.onResponse(0, RemoteUtils
                        .generateRetMap(retArray.toString(),
                                "FitnessStatusCallback"));
            } catch (JSONException e) {
                TdLogUtil.e(TAG, "processSyncStatusFrameMessage JSONException: " + e.getMessage());
                mFitnessStatusCallback.onResponse(9002,
                        ErrorConstants.getBTErrMsgByCode(9002));
            }

        } else {
            mFitnessStatusCallback.onResponse(errorCode, ErrorConstants.getBTErrMsgByCode(errorCode));
        }

        // Freed after success, a JSON error or a failure code alike.
        mFitnessStatusCallback = null;
    }

    /**
     * @param startTime the start time of data
     * @param endTime the end time of data
     * @param callback response callback
     */
    public void startGetFitnessData(long startTime, long endTime, IBaseResponseCallback callback) {
        // Order: callback check, device, busy, then slot fill and list clear, then time check. The
        // slot is taken before the time check, so the invalid-time reply goes through it and then
        // frees it.
        TdLogUtil.i(TAG, "Enter startGetFitnessData startTime:" + startTime + " endTime: "
                + endTime);
        if (callback == null) {
            TdLogUtil.e(TAG, "startGetFitnessData baseResponseCallback == null");
            return;
        }

        DeviceInfo deviceInfo =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            TdLogUtil.e(TAG, "startGetFitnessData deviceInfo == null");
            callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            mFitnessDataCallback = null;
            return;
        }
        // A second request gets 9003, and the running request's callback is passed to
        // startCallbackTimeOut under id 1001 with 5000 ms, the id that handleBaseHandlerMsg
        // answers with 9001.
        if (mFitnessDataCallback != null) {
            TdLogUtil.e(TAG, "startGetFitnessData mFitnessDataCallback not null, progressing! ");
            callback.onResponse(9003, "BUSY_ERROR");
            startCallbackTimeOut(1001, mFitnessDataCallback, 5000L);
            return;
        }

        mFitnessDataCallback = callback;
        // Clearing here means frames from an earlier sync never reach the new callback, even when
        // this request then fails the time check.
        mSampleFrameList.clear();
        if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            TdLogUtil.e(TAG, "startGetFitnessData time is invalid.");
            mFitnessDataCallback.onResponse(2,
                    ErrorConstants.getBTErrMsgByCode(2));
            mFitnessDataCallback = null;
            return;
        }

        // The 20 s timer is started before the count command is sent, so the timeout is armed
        // before any reply can come back.
        startTimer("data");
        FitnessSendCommandUtil.sendGetSampleFrameCountCmd(startTime, endTime);

    }

    /**
     * Module id 7, the same value setBloodOxygenLowRemind uses as its service id.
     */
    @Override
    public Integer getModuleId() {
        return 7;
    }

    /**
     * Ids 1001 and 1002 are the ones the busy paths of startGetFitnessData and
     * startGetFitnessStatus pass to startCallbackTimeOut; each ends the matching request with
     * 9001. Other ids are ignored.
     */
    @Override
    public void handleBaseHandlerMsg(Message msg) {
        switch (msg.what) {
            case 1001: {
                responseFitnessData(9001,
                        ErrorConstants.getBTErrMsgByCode(9001));

                break;
            }
            case 1002: {
                responseFitnessStatus(9001,
                        ErrorConstants.getBTErrMsgByCode(9001));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Cancels the pending 1001 callback timeout before replying; a slot that is already empty gets
     * no call.
     */
    public final void responseFitnessData(int errCode, String errMsg) {
        cancelCallbackTimeOut(1001);
        if (mFitnessDataCallback != null) {
            mFitnessDataCallback.onResponse(errCode, errMsg);
            mFitnessDataCallback = null;
        }
    }

    /**
     * Status counterpart of responseFitnessData, using id 1002 and mFitnessStatusCallback.
     */
    public final void responseFitnessStatus(int errCode, String errMsg) {
        cancelCallbackTimeOut(1002);
        if (mFitnessStatusCallback != null) {
            mFitnessStatusCallback.onResponse(errCode, errMsg);
            mFitnessStatusCallback = null;
        }
    }

    /**
     * @param startTime start time
     * @param endTime end time
     * @param callback response callback
     */
    public void startGetFitnessStatus(long startTime, long endTime, IBaseResponseCallback callback) {
        // Same order of checks as startGetFitnessData, but with the mFitnessStatusCallback slot,
        // mStatusFrameList and the "status" timer.
        TdLogUtil.i(TAG, "Enter startGetFitnessStatus startTime:" + startTime + " endTime: "
                + endTime);
        if (callback == null) {
            TdLogUtil.e(TAG, "startGetFitnessStatus baseResponseCallback == null");
            return;
        }

        DeviceInfo deviceInfo =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (deviceInfo == null) {
            TdLogUtil.e(TAG, "startGetFitnessStatus deviceInfo == null");
            callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            mFitnessStatusCallback = null;
            return;
        }
        if (mFitnessStatusCallback != null) {
            TdLogUtil.e(TAG, "startGetFitnessStatus mFitnessStatusCallback not null, progressing! ");
            callback.onResponse(9003, "BUSY_ERROR");
            startCallbackTimeOut(1002, mFitnessStatusCallback, 5000L);
            return;
        }

        mFitnessStatusCallback = callback;
        mStatusFrameList.clear();
        if (startTime <= 0 || endTime <= 0 || startTime >= endTime) {
            TdLogUtil.e(TAG, "startGetFitnessStatus time is invalid.");
            mFitnessStatusCallback.onResponse(2,
                    ErrorConstants.getBTErrMsgByCode(2));
            mFitnessStatusCallback = null;
            return;
        }

        // Timer first, then sendGetStatusFrameCountCmd, as in the data path.
        startTimer("status");
        FitnessSendCommandUtil.sendGetStatusFrameCountCmd(startTime, endTime);

    }

    /**
     * Sends the user info to the connected device.
     *
     * @param userInfomation the userinfo object
     * @param callback response callback
     */
    public void setDeviceUserInfo(UserInfomation userInfomation, IBaseResponseCallback callback) {
        // Pattern shared by the set methods below: a null callback is ignored, no device gives
        // 9998, a filled slot gives 9003, otherwise the slot is filled, a 20 s timeout message is
        // posted and the command is sent. processCallback or the handler timeout later answers and
        // frees the slot.
        TdLogUtil.i(TAG, "enter setDeviceUserInfo.");

        if (callback == null) {
            TdLogUtil.e(TAG, "setDeviceUserInfo baseResponseCallback == null");
            return;
        }
        DeviceInfo device =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (device == null) {
            TdLogUtil.e(TAG, "setDeviceUserInfo deviceInfo == null");
            callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }

        if (mSetDeviceUserInfoCallback != null) {
            TdLogUtil.w(TAG, "setDeviceUserInfo waiting!");
            callback.onResponse(9003,
                    ErrorConstants.getBTErrMsgByCode(9003));
            return;
        }

        // The slot is filled before the command goes out, since processCallback answers command
        // 10002 only through this field.
        mSetDeviceUserInfoCallback = callback;
        if (mTdFitnessManagerHandler != null) {
            mTdFitnessManagerHandler.sendEmptyMessageDelayed(MSG_SET_DEVICE_USER_INFO_TIMEOUT,
                    TIME_OUT);
        }

        FitnessSendCommandUtil.sendSetUserInfoCmd(userInfomation);
    }

    /**
     * Sets the heart rate measuring mode of the connected device.
     *
     * @param request_id
     *            measuring mode
     * @param callback
     *            response callback
     * @param confCountDownLatch
     *            latch awaited before the mode is saved
     */
    public void sendSetContinueMeasureHeartRateEnable(int request_id, IBaseResponseCallback callback,
            CountDownLatch confCountDownLatch) {
        // request_id 2 sends the continuous mode command with value 1 when the device capability
        // allows it; any other value goes to sendSetHeartRateEnableCmd unchanged. If the latch
        // counts down, request_id itself, 2 included, is saved under
        // "continueMeasureHeartRateMode".
        TdLogUtil.i(TAG, "enter sendSetContinueMeasureHeartRateEnable.");
        if (callback == null) {
            TdLogUtil.e(TAG, "sendSetContinueMeasureHeartRateEnable baseResponseCallback == null");
            return;
        }
        DeviceInfo device =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (device == null) {
            TdLogUtil.e(TAG, "sendSetContinueMeasureHeartRateEnable deviceInfo == null");
            callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }

        if (mSetContinueMeasureHeartRateCallback != null) {
            TdLogUtil.w(TAG, "sendSetContinueMeasureHeartRateEnable waiting!");
            callback.onResponse(9003,
                    ErrorConstants.getBTErrMsgByCode(100005));
            return;
        }

        mSetContinueMeasureHeartRateCallback = callback;
        if (mTdFitnessManagerHandler != null) {
            mTdFitnessManagerHandler.sendEmptyMessageDelayed(
                    MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT, TIME_OUT);
        }

        if (request_id == 2) {
            if (DeviceStatusPackageMgr.getDeviceCapability(device.getDeviceIdentify())
                    .isSupportContinueHeartRate()) {
                FitnessSendCommandUtil
                        .sendSetContinueMeasureHeartRateEnableCmd(1);
            } else {
                TdLogUtil.w(TAG, "not support Continue Measure");
                // A device without the continuous capability gets 100003 at once, and the slot is
                // freed without any command being sent.
                callback.onResponse(100003,
                        ErrorConstants.getBTErrMsgByCode(100003));
                mSetContinueMeasureHeartRateCallback = null;
            }
        } else {
            FitnessSendCommandUtil.sendSetHeartRateEnableCmd(request_id);
        }
        // await blocks the calling thread for up to 5000 ms and returns true only if the latch
        // reached zero in time; false, a null latch or an interrupt leaves the preferences
        // unchanged.
        try {
            if (null != confCountDownLatch &&
                confCountDownLatch.await(5000L,
                        TimeUnit.MILLISECONDS)) {

                TdLogUtil.i(TAG, "Set continueMeasureHeartRateMode successful.");
                // The preference file is keyed by the connected device's identifier, so each watch
                // keeps its own settings.
                String deviceSha256 =
                        TdDeviceMgr.getInstance(BaseApplication.getContext())
                                .getConnectDeviceInfoInner()
                                .getDeviceIdentify();

                SharedPreferenceManager.getInstance().saveValueToSp(deviceSha256,
                        "continueMeasureHeartRateMode", request_id);

                TdLogUtil.i(TAG, "Save continueMeasureHeartRateMode to deviceSp successful:");
            }
        } catch (InterruptedException e) {
            TdLogUtil.e(TAG, "set in 5s failed." + "continueMeasureHeartRateMode");
        }
    }

    /**
     * Switches core sleep on the connected device.
     *
     * @param request_id switch value
     * @param baseResponseCallback response callback
     * @param confCountDownLatch latch awaited before the switch is saved
     */
    public void sendSetCoreSleepEnable(int request_id,
            IBaseResponseCallback baseResponseCallback, CountDownLatch confCountDownLatch) {
        // Same pattern as setDeviceUserInfo; the switch value is sent as given, its reply comes
        // back as command 22, and it is saved under "TRUSleepSwitch" once the latch counts down
        // within 5 s.
        TdLogUtil.i(TAG, "enter sendSetCoreSleepEnable.");
        if (baseResponseCallback == null) {
            TdLogUtil.e(TAG, "sendSetCoreSleepEnable baseResponseCallback == null");
            return;
        }
        DeviceInfo device =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (device == null) {
            TdLogUtil.e(TAG, "sendSetCoreSleepEnable deviceInfo == null");
            baseResponseCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }

        if (mSetEnableCoreSleepCallback != null) {
            TdLogUtil.w(TAG, "sendSetCoreSleepEnable waiting!");
            baseResponseCallback.onResponse(9003,
                    ErrorConstants.getBTErrMsgByCode(9003));
            return;
        }

        mSetEnableCoreSleepCallback = baseResponseCallback;
        if (mTdFitnessManagerHandler != null) {
            mTdFitnessManagerHandler.sendEmptyMessageDelayed(MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT,
                    TIME_OUT);
        }

        FitnessSendCommandUtil.sendSetCoreSleepEnableCmd(request_id);

        try {
            if (null != confCountDownLatch &&
                confCountDownLatch.await(5000L,
                        TimeUnit.MILLISECONDS)) {
                TdLogUtil.i(TAG, "Set TRUSleepSwitch successful.");
                String deviceSha256 =
                        TdDeviceMgr.getInstance(BaseApplication.getContext())
                                .getConnectDeviceInfoInner()
                                .getDeviceIdentify();

                SharedPreferenceManager.getInstance().saveValueToSp(deviceSha256,
                        "TRUSleepSwitch", request_id);

                TdLogUtil.i(TAG, "Save TRUSleepSwitch to deviceSp successful:");
            }
        } catch (InterruptedException e) {
            TdLogUtil.e(TAG, "set in 5s failed." + "TRUSleepSwitch");
        }
    }

    /**
     * Sets the high or low heart rate reminder.
     *
     * @param type type "raise":high heart rate ; "down":low heart rate
     * @param request_id whether the reminder is enabled
     * @param heartRateThreshold the heart rate threshlod value
     * @param callback response callback
     * @param threeCountDownLatch latch awaited before the values are saved
     */
    public void setHeartRateRemind(String type, boolean request_id, int heartRateThreshold,
            IBaseResponseCallback callback, CountDownLatch threeCountDownLatch) {
        // type picks the high ("raise", command 29 reply) or low ("down", command 34 reply) alarm;
        // both share one callback slot and one timeout id, so a low alarm request while a high one
        // is pending gets 9003.
        TdLogUtil.i(TAG, "enter setHeartRateRemind. type: " + type + " enable: " + request_id
                + " number: " + heartRateThreshold);
        if (callback == null) {
            TdLogUtil.e(TAG, "setHeartRateRemind baseResponseCallback == null");
            return;
        }
        DeviceInfo device =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (device == null) {
            TdLogUtil.e(TAG, "setHeartRateRemind deviceInfo == null");
            callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }

        // The busy check runs before type is validated, so even a bad type gets 9003 while a
        // request is pending.
        if (mSetHeartRateRemindCallback != null) {
            TdLogUtil.w(TAG, "setHeartRateRemind waiting!");
            callback.onResponse(9003,
                    ErrorConstants.getBTErrMsgByCode(100005));
            return;
        }

        if ("raise".equals(type)) {
            // The threshold must lie in 0..220 only when enabling: enabling with 221 gets code 2
            // with the type as message, while disabling sends any value.
            if (request_id
                    && (heartRateThreshold < 0 || heartRateThreshold > 220)) {
                callback.onResponse(2, type);
                return;
            }

            mSetHeartRateRemindCallback = callback;
            if (mTdFitnessManagerHandler != null) {

                mTdFitnessManagerHandler.sendEmptyMessageDelayed(MSG_SET_HEART_RATE_REMIND_TIMEOUT,
                        TIME_OUT);
            }

            // The boolean goes to the device as 1 or 0 together with the threshold; the same pair
            // is saved under the "Max" keys once the latch counts down.
            FitnessSendCommandUtil.sendHeartRateRemindCmd(request_id == true ?
                    1 : 0, heartRateThreshold);
            saveSwitchAndValToSp("staticMaxHRAlarmSwitch",
                    request_id, "staticMaxHRAlarmThreshold",
                    heartRateThreshold, threeCountDownLatch);
        } else if ("down".equals(type)) {
            if (request_id
                    && (heartRateThreshold < 0 || heartRateThreshold > 220)) {
                callback.onResponse(2, type);
                return;
            }

            mSetHeartRateRemindCallback = callback;
            if (mTdFitnessManagerHandler != null) {

                mTdFitnessManagerHandler.sendEmptyMessageDelayed(MSG_SET_HEART_RATE_REMIND_TIMEOUT,
                        TIME_OUT);
            }

            FitnessSendCommandUtil.sendHeartRateRemindCmdDown(
                    request_id == true ? 1 : 0, heartRateThreshold);
            saveSwitchAndValToSp("staticMinHRAlarmSwitch",
                    request_id, "staticMinHRAlarmThreshold",
                    heartRateThreshold, threeCountDownLatch);
        } else {
            // An unknown type fills no slot and posts no timeout.
            TdLogUtil.i(TAG, "setHeartRateRemind, type is invalid.");
            callback.onResponse(2,
                    ErrorConstants.getBTErrMsgByCode(2));
        }
    }

    /**
     * Saves a switch as 1 or 0 plus its value under the connected device's identifier, but only if
     * the latch reaches zero within 5000 ms; the calling thread waits that long at most. Example:
     * ("bloodOxygenAlarmSwitch", true, "bloodOxygenAlarmThreshold", 90) stores 1 and 90.
     */
    public final void saveSwitchAndValToSp(String switchKey, boolean enable, String valueKey,
            int value, CountDownLatch countDownLatch) {
        try {
            if (null != countDownLatch
                    && countDownLatch.await(5000L,
                            TimeUnit.MILLISECONDS)) {
                TdLogUtil.i(TAG, "Set " + switchKey + " successful.");
                String deviceSha256 =
                        TdDeviceMgr.getInstance(BaseApplication.getContext())
                                .getConnectDeviceInfoInner()
                                .getDeviceIdentify();

                SharedPreferenceManager.getInstance().saveValueToSp(deviceSha256, switchKey,
                        enable == true ? 1 : 0);
                SharedPreferenceManager.getInstance().saveValueToSp(deviceSha256, valueKey, value);

                TdLogUtil.i(TAG, "Save " + switchKey + " to deviceSp successful:", enable);

            }
        } catch (InterruptedException e) {
            TdLogUtil.e(TAG, "set in 5s failed." + switchKey);
        }
    }

    /**
     * Sends the heart rate zone config to the connected device.
     *
     * @param heartxonf heart rate config info;
     * @param baseResponseCallback response callback
     * @param countDownLatch countdownlatch
     */

    public void setHeartRateZoneConfig(HeartZoneConf heartxonf,
            IBaseResponseCallback baseResponseCallback, CountDownLatch countDownLatch) {

        // Same pattern as setDeviceUserInfo, with replies as command 33. After the latch, all
        // thresholds are stored as one JSON string under "heartRateInterval", and the maximum is
        // also stored alone as "maxHeartRate".
        TdLogUtil.i(TAG, "enter setHeartRateZoneConfig.");
        if (baseResponseCallback == null) {
            TdLogUtil.e(TAG, "setHeartRateZoneConfig baseResponseCallback == null");
            return;
        }
        DeviceInfo device =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        if (device == null) {
            TdLogUtil.e(TAG, "setHeartRateZoneConfig deviceInfo == null");
            baseResponseCallback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            return;
        }

        if (mSetHeartRateZoneConfigCallback != null) {
            TdLogUtil.w(TAG, "setHeartRateZoneConfig waiting!");
            baseResponseCallback.onResponse(9003,
                    ErrorConstants.getBTErrMsgByCode(100005));
            return;
        }

        mSetHeartRateZoneConfigCallback = baseResponseCallback;
        if (mTdFitnessManagerHandler != null) {
            mTdFitnessManagerHandler.sendEmptyMessageDelayed(MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT,
                    TIME_OUT);
        }
        FitnessSendCommandUtil.sendSetHeartZoneConfigCmd(heartxonf);

        try {
            if (null != countDownLatch &&
                countDownLatch.await(5000L,
                        TimeUnit.MILLISECONDS)) {
                TdLogUtil.i(TAG, "Set heartRateInterval successful.");
                String deviceSha256 =
                        TdDeviceMgr.getInstance(BaseApplication.getContext())
                                .getConnectDeviceInfoInner().getDeviceIdentify();
                // Keys are written as they stand; "maxValue" repeats maxThreshold, and
                // queryHRateInterval can read this object back under its key.
                JSONObject heartRateJson = new JSONObject();
                heartRateJson.put("fitnessThreshold", heartxonf.getFitnessThreshold());
                heartRateJson.put("warmUpThreshold", heartxonf.getWarmUpThreshold());
                heartRateJson.put("fatBurnThreshold", heartxonf.getFatBurnThreshold());
                heartRateJson.put("aerobicThreshold", heartxonf.getAerobicThreshold());
                heartRateJson.put("anaerobicThreshold", heartxonf.getAnaerobicThreshold());
                heartRateJson.put("maxThreshold", heartxonf.getMaxThreshold());
                heartRateJson.put("maxWarmSwitch", heartxonf.isWarningEnble() ? 1 : 0);
                heartRateJson.put("maxWarmThreshold", heartxonf.getWarningLimitHR());
                heartRateJson.put("classifyMethod", heartxonf.getClassifyMethod());
                heartRateJson.put("maxValue", heartxonf.getMaxThreshold());
                heartRateJson.put("resetValue", heartxonf.getRestHeartRate());
                heartRateJson.put("aerobicBaseThreshold", heartxonf.getAerobicBaseThreshold());
                heartRateJson.put("aerobicAdvThreshold", heartxonf.getAerobicAdvanceThreshold());
                heartRateJson.put("lacticAcidThreshold", heartxonf.getLacticAcidThreshold());
                heartRateJson.put("anaerobicBaseThreshold", heartxonf.getAnaerobicBaseThreshold());
                heartRateJson.put("anaerobicAdvThreshold", heartxonf.getAnaerobicAdvanceThreshold());

                // Both saves happen only after the JSON is complete, so a JSONException leaves
                // neither value written.
                SharedPreferenceManager.getInstance().saveValueToSp(deviceSha256,
                        "heartRateInterval", heartRateJson.toString());
                SharedPreferenceManager.getInstance().saveValueToSp(deviceSha256,
                        "maxHeartRate", heartxonf.getMaxThreshold());
                TdLogUtil.i(TAG, "Save heartRateInterval to deviceSp successful:");
            }
        } catch (InterruptedException e) {
            TdLogUtil.e(TAG, "set in 5s failed." + "heartRateInterval");
        } catch (JSONException e) {
        }

    }

    /**
     * Reads a stored JSON value and returns it wrapped under its key.
     *
     * @param value key of the stored value
     */

    public void queryHRateInterval(String fileName, String value, IBaseCommonCallback callback) {
        // Reads the string stored under value in the preference file fileName and returns it
        // wrapped under that key. Example: key "heartRateInterval" holding {"maxValue":190} yields
        // {"heartRateInterval":{"maxValue":190}} with code 0.
        String interval = SharedPreferenceManager.getInstance().getStringFromSp(fileName, value);
        try {
            // Nothing stored, null or empty, gives code 9000; text that is not a JSON object makes
            // the JSONObject constructor throw and gives 9002.
            if (TextUtils.isEmpty(interval)) {
                callback.onResponse(9000, ErrorConstants
                        .getBTErrMsgByCode(9000));

            } else {
                JSONObject configObject = new JSONObject();
                JSONObject jsonValue = new JSONObject(interval);
                configObject.put(value, jsonValue);
                callback.onResponse(0, configObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResponse(9002,
                    ErrorConstants.getBTErrMsgByCode(9002));
        }

    }

    /**
     * Process command callback
     *
     * @param commandId The command identifier
     * @param errorCode The error code
     * @param object The message
     */
    public void processCallback(int commandId, int errorCode, Object object) {
        // Routes each command reply to its waiting slot. For the settings commands the pending
        // timeout message is removed first, then the callback is answered once and cleared, so the
        // timeout does not fire after the reply; a reply that comes after the timeout fired finds
        // the slot empty and is dropped.
        TdLogUtil.i(TAG, "processCallback command: " + commandId + " errorCode: " + errorCode);
        switch (commandId) {
            // User info reply: the device object is passed on unchanged.
            case 10002:
                if (mTdFitnessManagerHandler != null
                        && mTdFitnessManagerHandler.hasMessages(MSG_SET_DEVICE_USER_INFO_TIMEOUT)) {
                    mTdFitnessManagerHandler.removeMessages(MSG_SET_DEVICE_USER_INFO_TIMEOUT);
                }
                if (mSetDeviceUserInfoCallback != null) {
                    mSetDeviceUserInfoCallback.onResponse(errorCode, object);
                    mSetDeviceUserInfoCallback = null;
                }
                break;
            // Commands 23 and 28 both answer the slot that sendSetContinueMeasureHeartRateEnable
            // fills, whichever of its two send paths ran.
            case 23:
            case 28:
                if (mTdFitnessManagerHandler != null
                        && mTdFitnessManagerHandler
                                .hasMessages(MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT)) {
                    mTdFitnessManagerHandler
                            .removeMessages(MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT);
                }
                if (mSetContinueMeasureHeartRateCallback != null) {
                    mSetContinueMeasureHeartRateCallback.onResponse(errorCode, object);
                    mSetContinueMeasureHeartRateCallback = null;
                }
                break;
            case 29:
                if (mTdFitnessManagerHandler != null
                        && mTdFitnessManagerHandler.hasMessages(MSG_SET_HEART_RATE_REMIND_TIMEOUT)) {
                    mTdFitnessManagerHandler.removeMessages(MSG_SET_HEART_RATE_REMIND_TIMEOUT);
                }
                if (mSetHeartRateRemindCallback != null) {
                    // The reply is tagged "raise" for command 29 and "down" for command 34; the
                    // object from the device is not passed on. The slot is freed first, so the
                    // callback can send "down" next.
                    IBaseResponseCallback callback = mSetHeartRateRemindCallback;
                    mSetHeartRateRemindCallback = null;
                    callback.onResponse(errorCode,
                            "raise");
                }
                break;
            // Low alarm reply; the callback gets "down" in place of the device object.
            case 34:
                if (mTdFitnessManagerHandler != null
                        && mTdFitnessManagerHandler.hasMessages(MSG_SET_HEART_RATE_REMIND_TIMEOUT)) {
                    mTdFitnessManagerHandler.removeMessages(MSG_SET_HEART_RATE_REMIND_TIMEOUT);
                }
                if (mSetHeartRateRemindCallback != null) {
                    mSetHeartRateRemindCallback.onResponse(errorCode,
                            "down");
                    mSetHeartRateRemindCallback = null;
                }
                break;
            // Core sleep reply for sendSetCoreSleepEnable.
            case 22:
                if (mTdFitnessManagerHandler != null
                        && mTdFitnessManagerHandler.hasMessages(MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT)) {
                    mTdFitnessManagerHandler.removeMessages(MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT);
                }
                if (mSetEnableCoreSleepCallback != null) {
                    mSetEnableCoreSleepCallback.onResponse(errorCode, object);
                    mSetEnableCoreSleepCallback = null;
                }
                break;
            // Heart rate zone reply for setHeartRateZoneConfig.
            case 33:
                if (mTdFitnessManagerHandler != null
                        && mTdFitnessManagerHandler
                                .hasMessages(MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT)) {
                    mTdFitnessManagerHandler.removeMessages(MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT);
                }
                if (mSetHeartRateZoneConfigCallback != null) {
                    mSetHeartRateZoneConfigCallback.onResponse(errorCode, object);
                    mSetHeartRateZoneConfigCallback = null;
                }
                break;
            // No slot or timeout here: the reply goes straight to mQueryTruSwitchCallback through
            // TdCallbackUtil, and the key is not cleared.
            case 27:
                TdCallbackUtil.onResponseBaseCommonCallback(errorCode, object,
                        mQueryTruSwitchCallback);
                break;
            // Activity reminder replies belong to TdDeviceSwitchManager and are passed on
            // unchanged.
            case 7:
                TdDeviceSwitchManager.getInstance().handleActivityReminderResult(errorCode, object);
                break;
            // Command 37 is the command id set in setBloodOxygenLowRemind.
            case 37:
                if (mTdFitnessManagerHandler != null
                        && mTdFitnessManagerHandler.hasMessages(MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT)) {
                    mTdFitnessManagerHandler.removeMessages(MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT);
                }
                if (mSetBloodOxygenEnableCallback != null) {
                    mSetBloodOxygenEnableCallback.onResponse(errorCode, object);
                    mSetBloodOxygenEnableCallback = null;
                }
                break;
            // Unknown ids are only logged.
            default:
                TdLogUtil.i(TAG, "processCallback no match commandId.");
                break;
        }
    }

    /**
     * Open blood oxygen low alarm reminding
     *
     * @param threshold blood oxygen threshold
     * @param callback response callback
     * @param coutDownLatch count down latch
     */
    public void openBloodOxygenLowRemind(int threshold, IBaseResponseCallback callback,
            CountDownLatch coutDownLatch) {
        // The threshold must be 60..100 inclusive, checked only when a callback is given; for
        // example, 59 with a callback gets 2 "PARAM_ERROR" and nothing is sent.
        if (callback != null && (threshold < 60 || threshold > 100)) {
            callback.onResponse(2, "PARAM_ERROR");
            return;
        }

        int currentNumber = 1;
        // The slot is filled before sending, so a command 37 reply can reach it.
        mSetBloodOxygenEnableCallback = callback;
        setBloodOxygenLowRemind(currentNumber, threshold, coutDownLatch);
        // The timeout is posted only after setBloodOxygenLowRemind returns, which can include up
        // to 5 s of latch wait, so the 20 s window begins after that wait.
        if (mTdFitnessManagerHandler != null) {
            mTdFitnessManagerHandler.sendEmptyMessageDelayed(MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT,
                    TIME_OUT);
        }

    }

    /**
     * Close blood oxygen low alarm reminding
     *
     * @param callback response callback
     * @param coutDownLatch count down latch
     */
    public void closeBloodOxygenLowRemind(IBaseResponseCallback callback, CountDownLatch coutDownLatch) {
        // Turning the alarm off still sends a threshold, taken from this device's saved value (70
        // if missing or -1), so the device and the preferences keep that threshold while the
        // switch goes to 0.
        mSetBloodOxygenEnableCallback = callback;
        int currentNumber = 0;

        DeviceInfo deviceInfo =
                TdDeviceMgr.getInstance(BaseApplication.getContext()).getConnectDeviceInfoInner();
        // The stored threshold is per device, so without a watch nothing can be sent.
        if (deviceInfo == null) {
            TdLogUtil.e(TAG, "closeBloodOxygenLowRemind deviceInfo == null");
            mSetBloodOxygenEnableCallback = null;
            if (callback != null) {
                callback.onResponse(9998, "DEVICE_NOT_CONNECTED");
            }
            return;
        }
        int threshold =
                SharedPreferenceManager.getInstance().getIntFromSp(deviceInfo.getDeviceIdentify(),
                        "bloodOxygenAlarmThreshold",
                        70);
        // A new device's settings store -1 for "no threshold yet"; the default goes out then too.
        if (threshold == -1) {
            threshold = 70;
        }
        setBloodOxygenLowRemind(currentNumber, threshold, coutDownLatch);
        if (mTdFitnessManagerHandler != null) {
            mTdFitnessManagerHandler.sendEmptyMessageDelayed(MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT,
                    TIME_OUT);
        }
    }

    /**
     * Builds a command for service 7, command 37, with two TLV items each with a one-byte length:
     * tag 1 holds enable and tag 2 holds the threshold. The hex parts are joined and converted to
     * bytes, the command is sent, and then the switch and threshold are saved through
     * saveSwitchAndValToSp once the latch allows.
     */
    public final void setBloodOxygenLowRemind(int enable, int number, CountDownLatch coutDownLatch) {

        TdLogUtil.i(TAG, "setBloodOxygenLowRemind: enable = " + enable + " , number = " + number);
        final int ONE_BYTE_LENGTH = 1;
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(7);
        command.setCommandID(37);

        // TLV tag 1: switch, tag 2: threshold
        String value = HEXUtils.intToHex(1);
        String length1 = HEXUtils.getTotalLengthHex(ONE_BYTE_LENGTH);
        String requestId = HEXUtils.intToHex(enable);

        String value2 = HEXUtils.intToHex(2);
        String length3 = HEXUtils.getTotalLengthHex(ONE_BYTE_LENGTH);
        String aheadOfTime = HEXUtils.intToHex(number);
        String content =
                value + length1 + requestId + value2 + length3 + aheadOfTime;

        byte[] contentByte = HEXUtils.hexToBytes(content);

        // The data length is taken from the built byte array, so it always matches the content.
        command.setDataLen(contentByte.length);
        command.setDataContent(contentByte);

        TdLogUtil.d(TAG, "5.7.37:", command.toString());

        // Sending happens before the latch wait, so the device gets the command even when the save
        // is skipped.
        TdDeviceMgr.getInstance(BaseApplication.getContext()).sendDeviceData(command);
        // Only enable 1 is saved as on; any other value is saved as off.
        boolean blood_oxygen_enable = (enable == 1) ? true : false;
        saveSwitchAndValToSp("bloodOxygenAlarmSwitch",
                blood_oxygen_enable, "bloodOxygenAlarmThreshold",
                number, coutDownLatch);
    }

    /**
     * cancel Timer
     *
     * @param type "status", "data"
     */
    public void cancelTimer(String type) {

        // Only "status" and "data" do anything. Cancelling the Timer discards its scheduled task
        // and lets its thread end, and both fields go to null so the next start builds fresh ones.
        if ("status".equals(type)) {
            if (mSyncStatusTask != null) {
                mSyncStatusTask.cancel();
                mSyncStatusTask = null;
                TdLogUtil.i(TAG, "mSyncStatusTask cancel.");
            }
            if (mStatusSyncTimer != null) {
                mStatusSyncTimer.cancel();
                mStatusSyncTimer = null;
                TdLogUtil.i(TAG, "mStatusSyncTimer cancel.");
            }
        }
        if ("data".equals(type)) {
            if (mSyncDataTask != null) {
                mSyncDataTask.cancel();
                mSyncDataTask = null;
                TdLogUtil.i(TAG, "mSyncDataTask cancel.");
            }
            if (mDataSyncTimer != null) {
                mDataSyncTimer.cancel();
                mDataSyncTimer = null;
                TdLogUtil.i(TAG, "mDataSyncTimer cancel.");
            }
        }

    }

    /**
     * start Timer
     *
     * @param type "status", "data"
     */
    public void startTimer(String type) {
        // A java.util.Timer cannot schedule again after cancel, so each start cancels the old pair
        // and builds a new Timer and task; the task runs once after 20000 ms, on that Timer's own
        // background thread.
        TdLogUtil.i(TAG, "startTimer. type: " + type);

        if ("status".equals(type)) {
            cancelTimer(type);
            mSyncStatusTask = new SyncTimerTask(type);
            mStatusSyncTimer = new Timer();
            mStatusSyncTimer.schedule(mSyncStatusTask, TIME_OUT);
        }

        if ("data".equals(type)) {
            cancelTimer(type);
            mSyncDataTask = new SyncTimerTask(type);
            mDataSyncTimer = new Timer();
            mDataSyncTimer.schedule(mSyncDataTask, TIME_OUT);
        }

    }

    /**
     * One-shot timeout for a frame sync. It runs on the Timer's thread and uses the outer class's
     * static callback fields directly, answering the matching slot with 9001 "TIMEOUT_ERROR" and
     * clearing it; if the sync already finished, the slot is null and nothing happens.
     */
    public static class SyncTimerTask extends TimerTask {

        public String type;

        public SyncTimerTask(String type) {
            super();
            this.type = type;
        }

        @Override
        public void run() {
            TdLogUtil.i(TAG, "run. type: " + type);

            if ("status".equals(type)) {

                if (mFitnessStatusCallback != null) {
                    mFitnessStatusCallback.onResponse(9001,
                            "TIMEOUT_ERROR");
                    mFitnessStatusCallback = null;
                }
            }
            if ("data".equals(type)) {
                if (mFitnessDataCallback != null) {
                    mFitnessDataCallback.onResponse(9001,
                            "TIMEOUT_ERROR");
                    mFitnessDataCallback = null;
                }
            }

        }
    }

    /**
     * Settings timeouts: each message id from 0 to 5 names one callback slot, which gets 9001
     * "timeout" and is cleared if still filled. Messages are handled on mHandlerThread's looper,
     * not on the thread that posted them.
     */
    public static class TdFitnessManagerHandler extends Handler {
        public TdFitnessManagerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_DEVICE_USER_INFO_TIMEOUT:
                    TdLogUtil.i(TAG, "MSG_SET_DEVICE_USER_INFO_TIMEOUT timeout.");
                    if (mSetDeviceUserInfoCallback != null) {
                        mSetDeviceUserInfoCallback.onResponse(
                                9001,
                                "timeout");
                        mSetDeviceUserInfoCallback = null;
                    }
                    break;

                case MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT:
                    TdLogUtil.i(TAG, "MSG_SET_CONTINUE_MEASURE_HEART_RATE_TIMEOUT timeout.");
                    if (mSetContinueMeasureHeartRateCallback != null) {
                        mSetContinueMeasureHeartRateCallback.onResponse(
                                9001,
                                "timeout");
                        mSetContinueMeasureHeartRateCallback = null;
                    }
                    break;
                case MSG_SET_HEART_RATE_REMIND_TIMEOUT:
                    TdLogUtil.i(TAG, "MSG_SET_HEART_RATE_REMIND_TIMEOUT timeout.");
                    if (mSetHeartRateRemindCallback != null) {
                        mSetHeartRateRemindCallback.onResponse(9001,
                                "timeout");
                        mSetHeartRateRemindCallback = null;
                    }
                    break;
                case MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT:
                    TdLogUtil.i(TAG, "MSG_SET_ENABLE_CORE_SLEEP_TIMEOUT timeout.");
                    if (mSetEnableCoreSleepCallback != null) {
                        mSetEnableCoreSleepCallback.onResponse(9001,
                                "timeout");
                        mSetEnableCoreSleepCallback = null;
                    }
                    break;
                case MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT:
                    TdLogUtil.i(TAG, "MSG_SET_HEART_RATE_ZONE_CONFIG_TIMEOUT timeout.");
                    if (mSetHeartRateZoneConfigCallback != null) {
                        mSetHeartRateZoneConfigCallback.onResponse(
                                9001,
                                "timeout");
                        mSetHeartRateZoneConfigCallback = null;
                    }
                    break;
                case MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT:
                    TdLogUtil.i(TAG, "MSG_SET_ENABLE_BLOOD_OXYGEN_TIMEOUT timeout.");
                    if (mSetBloodOxygenEnableCallback != null) {
                        mSetBloodOxygenEnableCallback.onResponse(
                                9001, "timeout");
                        mSetBloodOxygenEnableCallback = null;
                    }
                    break;
                default:
                    TdLogUtil.w(TAG, "no support message : " + msg.what);
                    break;
            }
        }
    }

}

/*
 * Routes each bluetooth reply frame to a handler chosen by byte 1 of the frame, and reports
 * results back through TdFitnessManager's callbacks and its shared public fields. Sample and
 * status history are pulled as a chain. A count reply resets the count and index held on the
 * manager and requests frame 0, and each frame reply then requests the next index until the count
 * is reached. The "data" or "status" timer is cancelled on each reply and restarted before each
 * new request. When byte 2 is 127 the frame carries an error code instead of data. A delayed
 * message on a lazily started handler thread can finish the sample chain.
 */
package com.altania.tdfitnessmgr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tddeviceswitchmgr.TdDeviceSwitchManager;
import com.altania.tdfitnessmgr.deviceadapter.FitnessSendCommandUtil;
import com.altania.tdfitnessmgr.deviceadapter.FitnessUnPackage;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SampleFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusFrame;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.TdFitnessManager;
import com.altania.wear.IBaseCommonCallback;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FitnessManagerHelper {

    public TdFitnessManager mFitnessManager;

    public Context mContext;

    public HandlerThread mHandlerThread;

    public FitnessManagerHelperHandler mHandler;

    /**
     * Error code from the most recent failed sample frame. realResponseQueryHisData reports it
     * only when no sample frame was stored, then resets it to 0.
     */
    public int mCacheCode = 0;

    /**
     * Same role as mCacheCode for status frames; processGetStatusFrame reports it at the end of
     * the chain when no status frame was stored.
     */
    public int mCacheStateCode = 0;

    public FitnessManagerHelper(Context context, TdFitnessManager fitnessManager) {
        mContext = context;
        mFitnessManager = fitnessManager;
    }

    /**
     * Creates the thread and the handler on the first call and returns the same handler on later
     * calls, so the timeout message always lands on one looper.
     */
    public final FitnessManagerHelperHandler getHandler() {
        if (mHandler == null) {
            mHandlerThread = new HandlerThread("FitnessManagerHelper");
            mHandlerThread.start();
            mHandler = new FitnessManagerHelperHandler(mHandlerThread.getLooper());
        }

        return mHandler;
    }

    /**
     * The frame needs at least two bytes here, and most handlers also read byte 2. Codes not
     * matched here fall through to processReplyPreviousData and then to processOtherReplyData, so
     * a code listed in an earlier switch never reaches a later one. Listed codes that only break
     * are accepted and ignored.
     */
    public void processReplyData(byte[] result) {
        if (result == null) {
            TdLogUtil.w("FitnessManagerHelper", new Object[]{"onResponse receive bluetooth data is null"});
            return;
        }

        int head = result[1];
        TdLogUtil.i("FitnessManagerHelper", "onResponse receive bluetooth data, head: " + head);

        switch (result[1]) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
                break;
            case 2:
                // Reply code 2 is reported under command id 10002, while the other set replies
                // pass their own code as the command id.
                processSetCmdResult(result, 10002);
                break;
            case 7:
                processSetCmdResult(result, 7);
                break;
            case 10:
                processGetSamplePointFrameCount(result);
                break;
            case 11:
                processGetSamplePointFrame(result);
                break;
            default:
                processReplyPreviousData(result);
                break;
        }
    }

    /**
     * Second stage of the dispatch, reached only for codes the first switch did not list.
     */
    public final void processReplyPreviousData(byte[] result) {
        switch (result[1]) {
            case 12:
                processGetStatusFrameCount(result);
                break;
            case 13:
                processGetStatusFrame(result);
                break;
            case 14:
            case 16:
            case 18:
            case 21:
                break;
            case 15:
                // If the report fails to unpack, value stays 0, so no sleep callback fires and 0
                // is logged.
                int value = 0;
                try {
                    value = FitnessUnPackage.unPackDeviceSyncReport(result);
                } catch (TLVException e) {
                    TdLogUtil.e("FitnessManagerHelper", new Object[]{"COMMAND_FITNESS_DEVICE_DATA_REPORT TLVException"});
                }
                // 30: the device reports that the user is sleeping
                if(value == 30) {
                    Map<String, IBaseCommonCallback> map = TdDeviceSwitchManager.getInstance().getSleepWarningCallbackList();
                    if (null != map) {
                        Iterator<Map.Entry<String, IBaseCommonCallback>> entries = map.entrySet().iterator();
                        while (entries.hasNext()) {
                            Map.Entry<String, IBaseCommonCallback> entry = entries.next();
                            IBaseCommonCallback value1 = entry.getValue();
                            if (null != value1) {
                                // Every non-null registered callback receives code 0 and the
                                // string "30".
                                value1.onResponse(0, String.valueOf(value));
                            }
                        }
                    }
                }
                TdLogUtil.i("FitnessManagerHelper", "sleep return value = " + value);
                break;
            case 19:
                processSetCmdResult(result, 19);
                break;
            case 22:
                processSetCmdResult(result, 22);
                break;
            case 23:
                processSetCmdResult(result, 23);
                break;
            default:
                processOtherReplyData(result);
                break;
        }
    }

    /**
     * Last stage of the dispatch; a code unknown to all three switches is only logged.
     */
    public final void processOtherReplyData(byte[] result) {
        switch (result[1]) {
            case 26:
            case 31:
            case 32:
                break;
            case 27:
                processQueryCmdResult(result, 27);
                break;
            case 28:
                TdLogUtil.i("FitnessManagerHelper", "5.7.28 response : ");
                processSetCmdResult(result, 28);
                break;
            case 29:
                TdLogUtil.i("FitnessManagerHelper", "5.7.29 response : ");
                processSetCmdResult(result, 29);
                break;
            case 30:
                TdLogUtil.i("FitnessManagerHelper", "5.7.30 response : ");
                break;
            case 33:
                processSetCmdResult(result, 33);
                break;
            case 34:
                TdLogUtil.i("FitnessManagerHelper", "5.7.34 response :");
                processSetCmdResult(result, 34);
                break;
            case 36:
                TdLogUtil.i("FitnessManagerHelper", "5.7.36 response :");
                // The whole frame is passed on unchanged to the device switch manager.
                TdDeviceSwitchManager.getInstance().deal5_1_30Data(result);
                break;
            case 37:
                processSetCmdResult(result, 37);
                break;
            default:
                TdLogUtil.w("FitnessManagerHelper", new Object[]{"processOtherReplyData default"});
                break;
        }
    }

    /**
     * Starts the sample fetch. When the count is above 0, this method requests frame 0 and moves
     * the index to 1, so the index always names the next frame to request. An error frame reports
     * its mapped local code and returns before any request is sent. A count of 0 reports 0.
     */
    public final void processGetSamplePointFrameCount(byte[] result) {
        TdLogUtil.i("FitnessManagerHelper", "processGetSamplePointFrameCount");
        // A reply has arrived, so the pending data timer is stopped; it is started again before
        // each further request.
        mFitnessManager.cancelTimer("data");

        mFitnessManager.mSampleFrameCount = 0;
        mFitnessManager.mCurrentSampleFrameIndex = 0;
        try {
            if (result[2] == 127) {
                int errorCode = FitnessUnPackage.getErrorCode(result);
                TdLogUtil.e("FitnessManagerHelper",
                        new Object[]{"processGetSamplePointFrameCount " + "return errorCode:" + errorCode});

                mFitnessManager.processSyncSampleFrameMessage(ErrorConstants.getLocalCodeFromBTErrCode(errorCode));
                return;
            }

            mFitnessManager.mSampleFrameCount = FitnessUnPackage.unGetSampleFrameCount(result);
            TdLogUtil.i("FitnessManagerHelper", "processGetSamplePointFrameCount get sample frame count :"
                    + mFitnessManager.mSampleFrameCount);
        } catch (TLVException e) {
            TdLogUtil.e("FitnessManagerHelper", new Object[]{"processGetSamplePointFrameCount Exception "+e.getMessage()});
            mFitnessManager.processSyncSampleFrameMessage(9002);
        }

        // Example with a count of 3: frame 0 is requested here and the index becomes 1. The next
        // replies request frames 1 and 2. The reply that arrives once the index is 3 ends the
        // chain.
        if (mFitnessManager.mSampleFrameCount > 0) {
            TdLogUtil.i("FitnessManagerHelper", "processGetSamplePointFrameCount get sample " +
                    "frame index :" + mFitnessManager.mCurrentSampleFrameIndex);
            mFitnessManager.startTimer("data");

            FitnessSendCommandUtil.sendGetSampleFrameCmd(mFitnessManager.mCurrentSampleFrameIndex);

            mFitnessManager.mCurrentSampleFrameIndex++;
        } else {
            mFitnessManager.processSyncSampleFrameMessage(0);
        }
    }

    /**
     * Handles one sample frame reply. It stores the parsed frame or caches the error code, and
     * then either requests the next index or ends the chain. A frame that fails to parse is
     * dropped and the chain still moves on.
     */
    public final void processGetSamplePointFrame(byte[] result) {
        SampleFrame sampleFrame = null;
        TdLogUtil.i("FitnessManagerHelper", "processGetSamplePointFrame");
        mFitnessManager.cancelTimer("data");
        try {
            if (result[2] == 127) {
                int errorCode = FitnessUnPackage.getErrorCode(result);
                TdLogUtil.e("FitnessManagerHelper",
                        new Object[]{"processGetSamplePointFrame " + "return errorCode:" + errorCode});

                mCacheCode = errorCode;
            } else {
                sampleFrame = FitnessUnPackage.unGetSampleFrame(result);
                TdLogUtil.i("FitnessManagerHelper", new Object[]{"processGetSamplePointFrame sampleFrame:" + sampleFrame});
                mFitnessManager.mSampleFrameList.add(sampleFrame);
            }
        } catch (TLVException e) {
            TdLogUtil.e("FitnessManagerHelper", new Object[]{"processGetSamplePointFrame Exception "+e.getMessage()});
        }

        if (mFitnessManager.mCurrentSampleFrameIndex < mFitnessManager.mSampleFrameCount) {
            mFitnessManager.startTimer("data");

            FitnessSendCommandUtil.sendGetSampleFrameCmd(mFitnessManager.mCurrentSampleFrameIndex);

            mFitnessManager.mCurrentSampleFrameIndex++;
        } else {
            // After an error reply on the last request, completion waits 5 seconds on the handler.
            // realResponseQueryHisData then reports 0 if any frame was stored, or else the cached
            // code.
            if (result[2] == 127) {
                getHandler().sendEmptyMessageDelayed(FitnessManagerHelperHandler.MSG_WAIT_TIME_OUT, 5000L);
            } else {
                // Drops a timeout queued by an earlier error reply, so it cannot report a second
                // time after this branch completes.
                getHandler().removeMessages(FitnessManagerHelperHandler.MSG_WAIT_TIME_OUT);

                //deal return date value is same with record count;
                if (null != sampleFrame) {
                    TdLogUtil.d("FitnessManagerHelper",
                            "processGetSamplePointFrame sampleFrame index:" + sampleFrame.getIndex()
                                    + " count:" + mFitnessManager.mSampleFrameCount);
                    // The frame's own index decides whether to finish now. With a count of 3, a
                    // last frame of index 2 gives 2 + 1 >= 3 and completes at once. A last frame
                    // of index 1 gives 2 < 3, which waits 5 seconds for the timeout instead.
                    if (sampleFrame.getIndex() + 1 >= mFitnessManager.mSampleFrameCount) {
                        realResponseQueryHisData();
                    } else {
                        getHandler().sendEmptyMessageDelayed(FitnessManagerHelperHandler.MSG_WAIT_TIME_OUT, 5000L);
                    }
                } else {
                    getHandler().sendEmptyMessageDelayed(FitnessManagerHelperHandler.MSG_WAIT_TIME_OUT, 5000L);
                }
            }
        }
    }

    /**
     * Ends the sample fetch. It reports 0 when at least one frame was collected, and otherwise the
     * cached error code, which is 0 if none was cached. Clearing the cache keeps an old error out
     * of the next fetch. The collected list itself is not cleared here.
     */
    public final void realResponseQueryHisData() {
        TdLogUtil.i("FitnessManagerHelper", "realResponseQueryHisData");
        if (mFitnessManager.mSampleFrameList != null && !mFitnessManager.mSampleFrameList.isEmpty()) {
            mFitnessManager.processSyncSampleFrameMessage(0);
        } else {
            mFitnessManager.processSyncSampleFrameMessage(mCacheCode);
        }

        mCacheCode = 0;
    }

    /**
     * Starts the status fetch in the same way as processGetSamplePointFrameCount, but it uses the
     * "status" timer, the status count and index, and processSyncStatusFrameMessage.
     */
    public final void processGetStatusFrameCount(byte[] result) {
        TdLogUtil.i("FitnessManagerHelper", "processGetSamplePointFrameCount");
        mFitnessManager.cancelTimer("status");

        mFitnessManager.mStatusFrameCount = 0;
        mFitnessManager.mCurrentStatusFrameIndex = 0;
        try {
            if (result[2] == 127) {
                int errorCode = FitnessUnPackage.getErrorCode(result);
                TdLogUtil.e("FitnessManagerHelper", new Object[]{"processGetStatusFrameCount" +
                        " return errorCode:" + errorCode});
                mFitnessManager.processSyncStatusFrameMessage(ErrorConstants.getLocalCodeFromBTErrCode(errorCode));
                return;
            }

            mFitnessManager.mStatusFrameCount = FitnessUnPackage.unGetStatusFrameCount(result);
            TdLogUtil.i("FitnessManagerHelper", "processGetStatusFrameCount get status frame count :"
                    + mFitnessManager.mStatusFrameCount);
        } catch (TLVException e) {
            TdLogUtil.e("FitnessManagerHelper", new Object[]{"processGetStatusFrameCount Exception"});
            mFitnessManager.processSyncStatusFrameMessage(9002);
        }

        if (mFitnessManager.mStatusFrameCount > 0) {
            mFitnessManager.startTimer("status");

            FitnessSendCommandUtil.sendGetStatusFrameCmd(mFitnessManager.mCurrentStatusFrameIndex);

            mFitnessManager.mCurrentStatusFrameIndex++;
        } else {
            mFitnessManager.processSyncStatusFrameMessage(0);
        }
    }

    /**
     * Unlike the sample path, the chain ends as soon as the index reaches the count. There is no
     * 5-second wait and no check of the frame's own index, so an error on the last frame is
     * reported at once.
     */
    public final void processGetStatusFrame(byte[] result) {
        TdLogUtil.i("FitnessManagerHelper", "processGetStatusFrame Complete");
        mFitnessManager.cancelTimer("status");
        try {
            if (result[2] == 127) {
                int errorCode = FitnessUnPackage.getErrorCode(result);
                TdLogUtil.e("FitnessManagerHelper", new Object[]{"processGetStatusFrame " +
                        "return errorCode:" + errorCode});
                mCacheStateCode = errorCode;
            } else {
                StatusFrame statusFrame = FitnessUnPackage.unGetStatusFrame(result);
                mFitnessManager.mStatusFrameList.add(statusFrame);
            }
        } catch (TLVException e) {
            TdLogUtil.e("FitnessManagerHelper", new Object[]{"processGetStatusFrame Exception", e.getMessage()});
        }

        if (mFitnessManager.mCurrentStatusFrameIndex < mFitnessManager.mStatusFrameCount) {
            mFitnessManager.startTimer("status");

            FitnessSendCommandUtil.sendGetStatusFrameCmd(mFitnessManager.mCurrentStatusFrameIndex);

            mFitnessManager.mCurrentStatusFrameIndex++;
        } else {
            // 0 wins whenever any status frame was stored, even if later frames failed; the cached
            // code only surfaces when every frame failed.
            if (mFitnessManager.mStatusFrameList != null
                    && !mFitnessManager.mStatusFrameList.isEmpty()) {
                mFitnessManager.processSyncStatusFrameMessage(0);
            } else {
                mFitnessManager.processSyncStatusFrameMessage(mCacheStateCode);
            }

            // Reset only at the end of the chain, so an error cached mid-chain survives until this
            // point.
            mCacheStateCode = 0;
        }
    }

    /**
     * Reports 100001 unless byte 2 is 127, in which case the frame's error code is reported. If
     * unpacking the error code throws, 100001 is still reported, and no data object is passed in
     * either case.
     */
    public final void processSetCmdResult(byte[] result, int command) {
        TdLogUtil.i("FitnessManagerHelper", "processSetCmdResult Complete command :"
                + command);
        int resultCode = 100001;
        try {
            if (result[2] == 127) {
                resultCode = FitnessUnPackage.getErrorCode(result);
                TdLogUtil.i("FitnessManagerHelper", new Object[]{"processSetCmdResult "
                        + "return errorCode:" + resultCode});
            }
        } catch (TLVException e) {
            TdLogUtil.e("FitnessManagerHelper", new Object[]{"processSetCmdResult Exception"});
        }
        mFitnessManager.processCallback(command, resultCode,null);
    }

    /**
     * Only command 27 is parsed; other commands are ignored here.
     */
    public final void processQueryCmdResult(byte[] result, int command) {
        if (command == 27) {
            parseTruSleepSwitchResult(command, result);
        }
    }

    /**
     * Converts the frame to hex and drops the first four hex characters, which are two bytes,
     * leaving the fields from byte 2 onward. It parses the rest as TLVs and reports each tag-1
     * value under "TRUSleepSwitch" with code 100000. Two tag-1 entries give two callbacks, and no
     * tag-1 entry gives none.
     */
    public final void parseTruSleepSwitchResult(int command, byte[] result) {
        try {
            String hex = HEXUtils.byteToHex(result);
            TLVUtils tlvUtils = new TLVUtils();
            List<TLV> tlvs = tlvUtils.builderTlvListCommon(null,hex.substring(4)).getTlvs();
            for (TLV tlv : tlvs) {
                if(tlv.getIntTag() != 1) {
                    continue;
                }

                JSONObject jsonObject = new JSONObject();
                int value = HEXUtils.hexToInt(tlv.getValue());
                jsonObject.put("TRUSleepSwitch", value);

                mFitnessManager.processCallback(command,
                        100000, jsonObject);
            }
        } catch (TLVException | JSONException e) {
            TdLogUtil.w("FitnessManagerHelper", new Object[]{"parseTruSleepSwitchResult error", command, e.getMessage()});
            // On a parse or JSON failure 9002 is reported with no data; callbacks already sent for
            // earlier TLVs are not withdrawn.
            mFitnessManager.processCallback(command,
                    9002, null);
        }
    }

    /**
     * Runs on the helper's own thread; its only message ends a sample fetch after the 5-second
     * wait.
     */
    public class FitnessManagerHelperHandler extends Handler {

        public static final int MSG_WAIT_TIME_OUT = 1001;

        public FitnessManagerHelperHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_WAIT_TIME_OUT) {
                TdLogUtil.i("FitnessManagerHelper", "handleMessage MSG_WAIT_TIME_OUT");
                // Several error replies can queue several timeouts; removing the rest before
                // completing means one wait reports once.
                removeMessages(MSG_WAIT_TIME_OUT);
                realResponseQueryHisData();
            }
        }
    }

}

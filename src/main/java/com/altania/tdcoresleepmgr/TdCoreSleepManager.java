/*
 * Entry point for core sleep results. A request is logged and forwarded to TdSegmentSleepMgr, and
 * sleep files that the device delivers later are handed to the same manager for parsing. This
 * class keeps no state of its own beyond the singleton, so the pairing of a request with its data
 * happens entirely inside TdSegmentSleepMgr.
 */
package com.altania.tdcoresleepmgr;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.ArrayList;

/**
 * 核心睡眠（TruSleep）结果获取类。睡眠结果由设备的睡眠字典文件解析而来，文件的拉取与解析由
 * TdSegmentSleepMgr 完成，两者回给调用方同一格式的 JSON。
 */
public class TdCoreSleepManager {
    private static final String TAG = "TdCoreSleepManager";

    public static final Object LOCK = new Object();

    /**
     * Double-checked locking: because the field is volatile, other threads see a fully built
     * instance once it is non-null.
     */
    public static volatile TdCoreSleepManager instance;

    /**
     * 获取实例
     *
     * @return TdCoreSleepManager
     */
    public static TdCoreSleepManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TdCoreSleepManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取核心睡眠结果
     *
     * @param startTime 开始时间（秒）
     * @param endTime 结束时间（秒）
     * @param isNeedRawdata 是否需要原始数据
     * @param isS270Control 是否由 S270 控制
     * @param callback 结果回调
     */
    public void startGetCoreSleepResult(long startTime, long endTime, int isNeedRawdata, int isS270Control,
                                        IBaseResponseCallback callback) {
        TdLogUtil.i(TAG, "startGetCoreSleepResult startTime:" + startTime + " endTime:" + endTime
                + " isNeedRawdata:" + isNeedRawdata + " isS270Control:" + isS270Control);
        // The callback is passed through unchanged; this class never invokes it itself.
        TdSegmentSleepMgr.getInstance().requestSleepFile(startTime, endTime, callback);
    }

    /**
     * 处理 DFX 睡眠传输得到的数据：状态文件的每一项是一个睡眠字典文件的内容，解析结果回给正在等待的
     * 睡眠请求。
     *
     * @param source 数据来源
     * @param coreSleepDatas 睡眠数据文件内容
     * @param coreSleepStatus 睡眠状态文件内容
     */
    public void processCoreSleepData(int source, ArrayList coreSleepDatas, ArrayList coreSleepStatus) {
        TdLogUtil.i(TAG, "processCoreSleepData source:" + source + " status size:" + coreSleepStatus.size()
                + " data size:" + coreSleepDatas.size());
        // Only the status entries that are byte arrays are collected here; the initial capacity of
        // 16 is just a sizing hint.
        ArrayList<byte[]> fileData = new ArrayList<>(16);
        for (Object status : coreSleepStatus) {
            // The list has a raw type, so any object can arrive; entries that are not byte arrays
            // are skipped silently.
            if (status instanceof byte[]) {
                fileData.add((byte[]) status);
            }
        }
        TdSegmentSleepMgr.getInstance().startParseSegSleepDataContent(fileData, source);
    }
}

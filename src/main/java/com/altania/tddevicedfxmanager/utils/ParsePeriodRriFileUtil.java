/*
 * Reads stress records from a stream until it runs out and wraps them in a PeriodRriEntity. The
 * class is abstract and has only this static method, so it is never instantiated.
 */
package com.altania.tddevicedfxmanager.utils;

import com.altania.datatype.PeriodRriEntity;
import com.altania.tdcommonmodel.datatypes.HiStressMetaData;
import com.altania.tdlogsmodel.TdLogUtil;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the period RRI file "rrisqi_data.bin". The file is a run of 10-byte stress records, all
 * numbers big-endian: start time (uint32, seconds), end time (uint32, seconds), stress score
 * (uint8) and stress grade (uint8). A trailing partial record is ignored.
 */
public abstract class ParsePeriodRriFileUtil {
    private static final String TAG = "ParsePeriodRriFileUtil";

    public static PeriodRriEntity parsePeriodInputStream(FileInputStream inputStream) throws IOException {
        List<HiStressMetaData> stressList = new ArrayList<>(16);
        DataInputStream dataInput = new DataInputStream(inputStream);
        // The loop ends only on EOFException. Any other IOException propagates to the caller, and
        // the stream is not closed here.
        while (true) {
            HiStressMetaData stressMetaData = new HiStressMetaData();
            try {
                // Masking with 0xFFFFFFFFL reads the field as unsigned, so bytes FF FF FF FF give
                // 4294967295 rather than -1.
                stressMetaData.configStressStartTime(dataInput.readInt() & 0xFFFFFFFFL);
                stressMetaData.configStressEndTime(dataInput.readInt() & 0xFFFFFFFFL);
                stressMetaData.configStressScore(dataInput.readUnsignedByte());
                stressMetaData.configStressGrade(dataInput.readUnsignedByte());
            } catch (EOFException e) {
                // A record cut off partway is dropped, because add runs only after all four reads
                // succeed.
                break;
            }
            stressList.add(stressMetaData);
        }
        TdLogUtil.i(TAG, "parsePeriodInputStream stress count:" + stressList.size());
        PeriodRriEntity entity = new PeriodRriEntity();
        entity.configPressDataList(stressList);
        return entity;
    }
}

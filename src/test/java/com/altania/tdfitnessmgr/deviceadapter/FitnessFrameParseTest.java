/*
 * Decodes service-7 replies with FitnessUnPackage's static parsers. Each reply is the two header
 * bytes 07 and a command, followed by TLVs: 81 wraps a frame, 02 its index, 03 its four-byte time,
 * and each 84 a group. Times come out as the frame time plus group minutes times 60. Error TLVs
 * map 100000 to 0 and pass other codes through.
 */
package com.altania.tdfitnessmgr.deviceadapter;

import static org.junit.Assert.assertEquals;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SampleFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SamplePoint;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Service-7 replies (5.7.10-5.7.13) decoded by FitnessUnPackage.
 */
@RunWith(RobolectricTestRunner.class)
public class FitnessFrameParseTest {
    private static final long FRAME_TIME = 0x5F5E1000L;

    @Test
    public void sampleFrameExpandsBitmapGroupAtItsMinute() {
        // 81 { 02 index 3, 03 time, 84 { 05 minute 2, 06 bitmap 03 + id4=10 + steps=100, 08 flag 1, 09 intensity 2 } }
        byte[] reply = HEXUtils.hexToBytes("070B" + "811B" + "020103" + "03045F5E1000"
                + "8410" + "050102" + "060503000A0064" + "080101" + "090102");
        SampleFrame frame = FitnessUnPackage.unGetSampleFrame(reply);

        assertEquals(3, frame.getIndex());
        assertEquals((int) FRAME_TIME, frame.getTimeStamp());
        assertEquals(2, frame.getDataRawSample().size());
        SamplePoint steps = frame.getDataRawSample().get(1);
        assertEquals(1, steps.getType());
        assertEquals(100, steps.getValue());
        // Minute 2 gives FRAME_TIME + 2 × 60 = FRAME_TIME + 120.
        assertEquals(FRAME_TIME + 120, steps.getStartTime());
        assertEquals(60, steps.getDuration());
        assertEquals(2, steps.getIntensive());
        // The id4 point comes before the steps point in the list.
        assertEquals(4, frame.getDataRawSample().get(0).getType());
        assertEquals(10, frame.getDataRawSample().get(0).getValue());
    }

    @Test
    public void statusFrameGivesOneSegmentPerGroup() {
        // 0x1F = 31 = 3 + 6 + 2 × (2 + 9). Each group gives a start minute (05), an end minute
        // (06) and a type (07).
        byte[] reply = HEXUtils.hexToBytes("070D" + "811F" + "020100" + "03045F5E1000"
                + "8409" + "050100" + "06010A" + "070102"
                + "8409" + "05010A" + "06011E" + "070103");
        StatusFrame frame = FitnessUnPackage.unGetStatusFrame(reply);

        assertEquals(2, frame.getDataRawStatus().size());
        StatusPoint second = frame.getDataRawStatus().get(1);
        // The second group's start 0x0A = 10 minutes gives +600, and its end 0x1E = 30 minutes
        // gives +1800, so the duration is 1200 seconds.
        assertEquals(FRAME_TIME + 600, second.getStartTime());
        assertEquals(FRAME_TIME + 1800, second.getEndTime());
        assertEquals(1200, second.getDuration());
        assertEquals(3, second.getType());
    }

    @Test
    public void frameCountsAndErrorCodes() {
        // Both counts are the one-byte value of the 02 TLV inside 81.
        assertEquals(5, FitnessUnPackage.unGetSampleFrameCount(HEXUtils.hexToBytes("070A" + "8103" + "020105")));
        assertEquals(7, FitnessUnPackage.unGetStatusFrameCount(HEXUtils.hexToBytes("070C" + "8103" + "020107")));
        // 100000 is the watch's success and becomes 0; any other code passes through
        assertEquals(0, FitnessUnPackage.getErrorCode(HEXUtils.hexToBytes("070A7F04000186A0")));
        assertEquals(100001, FitnessUnPackage.getErrorCode(HEXUtils.hexToBytes("070A7F04000186A1")));
        // The sync report is the value of the 01 TLV, 0x1E = 30.
        assertEquals(30, FitnessUnPackage.unPackDeviceSyncReport(HEXUtils.hexToBytes("070F" + "8103" + "01011E")));
    }
}

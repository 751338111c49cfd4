/*
 * Exercises TdWorkoutRecordManagerHelper without a device. One test parses a detail frame header
 * and its heart-rate samples into batches. The other writes a live-report TLV list back, with
 * fields derived from the state the helper keeps per device key.
 */
package com.altania.tdworkoutrecordmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.GsonBuilder;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdworkoutrecordmgr.bean.WorkoutDetailDataOut;
import com.altania.tdworkoutrecordmgr.bean.WorkoutDetailFH;
import com.altania.tdworkoutrecordmgr.bean.WorkoutLinkageRealtime;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Workout detail samples (5.23.10) and the live-report write-back (5.23.11) built by
 * TdWorkoutRecordManagerHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutDetailDataTest {
    @Test
    public void detailDataIsCutIntoBatchesOf200() throws Exception {
        TdWorkoutRecordManagerHelper helper = new TdWorkoutRecordManagerHelper(RuntimeEnvironment.getApplication(), null);
        // id 1, frame 0, time, interval 5 s, 201 samples, extra length 0, bitmap heart rate only
        WorkoutDetailFH header = helper.parseFrameHeader("0001" + "0000" + "5F5E1000" + "05" + "00C9" + "00" + "0001");
        // Each sample is one heart-rate value from 60 to 159, so sample 200, the first one in the
        // second batch, is 60 + 200 % 100 = 60.
        StringBuilder samples = new StringBuilder();
        for (int i = 0; i < 201; i++) {
            samples.append(HEXUtils.intToHex(60 + i % 100));
        }
        // Batches hold at most 200 samples, so 201 samples give one full batch and a second batch
        // with dataNum 1.
        List<WorkoutDetailDataOut> batches = helper.parseDetailData(1, 0, header, samples.toString(), 0, 0);

        assertEquals(2, batches.size());
        JSONObject last = new JSONObject(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJson(batches.get(1)));
        assertEquals(1, last.getJSONObject("frameHeader").getInt("dataNum"));
        // The second batch's time is the header time moved on by 200 samples of 5 s each, 1000 s
        // later.
        assertEquals(0x5F5E1000L + 5 * 200, last.getJSONObject("frameHeader").getLong("timeStamp"));
        assertEquals(60, last.getJSONArray("listData").getJSONObject(0).getInt("heartRate"));
    }

    @Test
    public void zeroPaceIsDerivedFromDistanceAndDuration() {
        TdWorkoutRecordManagerHelper helper = new TdWorkoutRecordManagerHelper(RuntimeEnvironment.getApplication(), null);
        // The helper keeps workout type and duration in maps keyed by device id, and
        // generateWorkoutData reads them for "dev".
        helper.mWorkoutTypes.put("dev", 1);
        helper.mWorkoutDuration.put("dev", 150L);
        WorkoutLinkageRealtime realtime = new WorkoutLinkageRealtime();
        realtime.setStep(1000);
        // distance 0 (tag 8) then pace 0 (tag 7): distance becomes 5 * 1000 steps, pace 150 s / 0.5 km
        String written = helper.generateWorkoutData("dev",
                new TLVUtils().builderTlvList("080400000000" + "070400000000").getTlvs(), realtime);

        // 0x1388 is 5000 and 0x12C is 300, that is 150 s over 0.5 km; written is passed as the
        // message so that a failure shows the whole string.
        assertTrue(written, written.toUpperCase().endsWith("030400001388" + "06040000012C"));
    }
}

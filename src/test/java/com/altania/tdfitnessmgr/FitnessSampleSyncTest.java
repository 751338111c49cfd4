/*
 * Drives sample-frame paging through TdFitnessManager's fitnessManagerHelper. A 5.7.10 count reply
 * tells the helper how many frames to expect, and each 5.7.11 reply adds a frame to
 * mSampleFrameList. Once the count is reached, the static mFitnessDataCallback is answered with a
 * JSON page. The test checks that one frame holding 1600 points is answered as a single page with
 * all its points.
 */
package com.altania.tdfitnessmgr;

import static org.junit.Assert.assertEquals;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdservicesmgr.remote.TdFitnessManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample frame paging (5.7.10 count, 5.7.11 frames) through FitnessManagerHelper into
 * TdFitnessManager's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FitnessSampleSyncTest {
    /**
     * Holds each answer as two entries, the code and then the data.
     */
    private final List<Object> answers = new ArrayList<>();

    private TdFitnessManager manager;

    @Before
    public void setUp() {
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        manager = TdFitnessManager.getInstance();
        // The manager is a singleton, so frames left from an earlier test would otherwise count
        // toward this one.
        manager.mSampleFrameList.clear();
        TdFitnessManager.mFitnessDataCallback = new IBaseResponseCallback() {
            @Override
            public void onResponse(int code, Object data) {
                answers.add(code);
                answers.add(data);
            }
        };
    }

    @Test(timeout = 60000)
    public void oneFrameOfMoreThan1500PointsIsAnsweredOnItsOwnPage() throws Exception {
        StringBuilder groups = new StringBuilder();
        for (int i = 0; i < 1600; i++) {
            // 1600 identical groups, all at minute 0, each giving one point.
            groups.append(HEXUtils.buildTlvHex(0x84, "050100" + "010105"));
        }
        String frame = HEXUtils.buildTlvHex(0x81, "020100" + "03045F5E1000" + groups);

        // "020101" sets the expected frame count to 1, so the single frame below completes the
        // sync.
        manager.fitnessManagerHelper.processReplyData(HEXUtils.hexToBytes("070A" + "8103" + "020101"));
        manager.fitnessManagerHelper.processReplyData(HEXUtils.hexToBytes("070B" + frame));

        // Exactly one answer, code 0, and no split into further pages even past 1500 points.
        assertEquals(2, answers.size());
        assertEquals(0, answers.get(0));
        JSONObject page = new JSONObject(answers.get(1).toString());
        assertEquals("finished", page.getString("funcName"));
        JSONArray points = page.getJSONObject("value").getJSONArray("data_frame_list").getJSONObject(0)
                .getJSONArray("data_point_list");
        assertEquals(1600, points.length());
        assertEquals(60, points.getJSONObject(0).getInt("data_point_duration"));
        // Minute 0 gives a start equal to the frame time, and each point lasts 60 seconds.
        assertEquals(0x5F5E1000L, points.getJSONObject(0).getLong("data_point_start_time"));
    }
}

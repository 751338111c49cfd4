/*
 * Builds ecg_data.bin bytes in hex and decodes them with TdEcgManager.parseEcgDataBean. The result
 * is read back through Gson, using only @Expose fields, as JSON. The layout is a 32-byte header, a
 * 4-byte auth block and packs of fixed layout. The last test checks the history callback against
 * realtime answers given by responseAllCallback.
 */
package com.altania.tdecgmgr;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;
import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdecgmgr.datatype.EcgDataBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ecg_data.bin decoding by TdEcgManager, and the history slot against realtime answers.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgFileParseTest {
    /**
     * 4 + 2 + 2 + 1 + 23 bytes, 32 in all.
     */
    private static final String HEADER = "00000000" + "0018" + "0001" + "04" + repeat("00", 23);

    /**
     * ASCII "ABCD", which the history test expects as authPkg.
     */
    private static final String AUTH = "41424344";

    /**
     * Worked layout: start time 0x5F5E1000, another time, a word, the version "312E30" ("1.0")
     * padded with 29 zero bytes, then 0x0048 = 72 as avgHeartRate, and finally the big-endian IEEE
     * 754 floats 1.0 and -2.0 as ecgDataList.
     */
    private static final String PACK = "5F5E1000" + "5F5E1010" + "00000008" + "312E30" + repeat("00", 29)
            + "00000001" + "0048" + "0000" + "00000002" + "3F800000" + "C0000000";

    @Before
    public void setUp() {
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void historyFileGivesEveryPackWithItsPoints() throws Exception {
        TdEcgManager manager = new TdEcgManager(RuntimeEnvironment.getApplication());
        // With both flags true every pack is decoded, so two PACKs give two entries.
        EcgDataBean bean = manager.parseEcgDataBean(HEXUtils.hexToBytes(HEADER + AUTH + PACK + PACK), true, true);
        // Only @Expose fields reach the JSON, so the keys asserted below are the exposed names.
        JSONObject json = new JSONObject(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(bean));

        assertEquals("ABCD", json.getString("authPkg"));
        JSONArray packs = json.getJSONArray("dataPack");
        assertEquals(2, packs.length());
        JSONObject pack = packs.getJSONObject(0);
        assertEquals(0x5F5E1000L, pack.getLong("startTime"));
        assertEquals(72, pack.getInt("avgHeartRate"));
        assertEquals("1.0", pack.getString("ecgAppVersion"));
        assertEquals(-2.0, pack.getJSONArray("ecgDataList").getDouble(1), 0.0);
    }

    @Test
    public void realtimeFileGivesOnlyTheFirstPack() {
        TdEcgManager manager = new TdEcgManager(RuntimeEnvironment.getApplication());
        // With both flags false, decoding stops after the first pack although the bytes hold two.
        EcgDataBean bean = manager.parseEcgDataBean(HEXUtils.hexToBytes(HEADER + AUTH + PACK + PACK), false, false);

        assertEquals(1, bean.getDataPack().size());
    }

    @Test
    public void realtimeAnswerLeavesPendingHistoryQuery() {
        TdEcgManager manager = new TdEcgManager(RuntimeEnvironment.getApplication());
        final int[] answered = {-1};
        // The history slot is a package-visible field, set directly so no query has to be sent.
        manager.mEcgHistoryCallback = new IBaseResponseCallback() {
            @Override
            public void onResponse(int code, Object data) {
                answered[0] = code;
            }
        };
        // The first call answers only realtime and must leave the history callback pending; the
        // second call answers it with code 0.
        manager.responseAllCallback(true, 0, null, false);
        manager.responseAllCallback(true, 0, null, true);

        assertEquals(0, answered[0]);
    }

    /**
     * Concatenates s times copies; for example ("00", 23) gives 46 zero characters, which is 23
     * bytes.
     */
    private static String repeat(String s, int times) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times; i++) {
            builder.append(s);
        }
        return builder.toString();
    }
}

/*
 * Feeds hex detail groups of sensor dict files to TdSensorFileDataManager's PPG and ACC parsers.
 * It reads back the parsed parents from mPpglist and mAcclist, directly and through Gson JSON of
 * @Expose fields. A group is an 8-byte little-endian time followed by fixed-size little-endian
 * samples. The PPG test keeps all 15 triples. The ACC test stops at the first all-zero sample.
 */
package com.altania.tdmgr;

import static org.junit.Assert.assertEquals;

import com.google.gson.GsonBuilder;
import com.altania.datatype.DictAccDataParent;
import com.altania.datatype.DictPpgDataParent;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Detail groups of the history sensor dict files decoded by TdSensorFileDataManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorDictFileParseTest {
    private TdSensorFileDataManager manager;

    @Before
    public void setUp() {
        BaseApplication.mContext = RuntimeEnvironment.getApplication();
        // A new manager per test, so mPpglist and mAcclist start empty.
        manager = new TdSensorFileDataManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fullPpgGroupKeepsItsFifteenTriples() throws Exception {
        // little-endian group time, then 15 triples green2/ir/red of 4 bytes each
        StringBuilder group = new StringBuilder("00105E5F00000000");
        for (int i = 1; i <= 15; i++) {
            group.append(le32(i)).append(le32(100 + i)).append(le32(-i));
        }
        manager.parsePpgDetailData(HEXUtils.hexToBytes(group.toString()));

        assertEquals(1, manager.mPpglist.size());
        JSONObject json = new JSONObject(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJson(manager.mPpglist.get(0)));
        assertEquals(0x5F5E1000L, ((DictPpgDataParent) manager.mPpglist.get(0)).getTime());
        assertEquals(15, json.getJSONArray("dataList").length());
        // -15 written as unsigned 0xFFFFFFF1 little-endian reads back signed as -15.
        assertEquals(-15, json.getJSONArray("dataList").getJSONObject(14).getInt("red"));
    }

    @Test
    public void accGroupEndsAtTheFirstZeroSample() throws Exception {
        StringBuilder group = new StringBuilder("00105E5F00000000");
        // Sample one is x=1, y=0xFFFF (-1 as signed 16-bit), z=3. Sample two is all zero and ends
        // the group, so the 53 samples after it are ignored.
        group.append("0100" + "FFFF" + "0300").append("0000" + "0000" + "0000");
        for (int i = 0; i < 53; i++) {
            group.append("0500" + "0500" + "0500");
        }
        manager.parseAccDetailData(HEXUtils.hexToBytes(group.toString()));

        JSONObject json = new JSONObject(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .toJson((DictAccDataParent) manager.mAcclist.get(0)));
        // Only the sample before the zero one is kept.
        assertEquals(1, json.getJSONArray("dataList").length());
        assertEquals(-1, json.getJSONArray("dataList").getJSONObject(0).getInt("y"));
    }

    /**
     * The mask gives the unsigned value, for example -1 becomes 0xFFFFFFFF. Reversing the byte
     * order turns the big-endian hex little-endian, so 1 becomes "01000000".
     */
    private static String le32(int value) {
        return HEXUtils.hexReverseOrderByByte(HEXUtils.int2Uint32Hex(value & 0xFFFFFFFFL));
    }
}

/*
 * Feeds hand-built service 23 replies through TdUnPackageUtil. unGetTlvFather turns a reply into a
 * TLV tree, and the unTlv and handle methods turn its children into beans. Every length byte
 * counts the bytes of the value that follows it, so changing a child means changing the length of
 * each enclosing container too.
 */
package com.altania.tdworkoutrecordmgr;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdworkoutrecordmgr.bean.WorkRecordIndexPaceMapList;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecord;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordStatistic;
import com.altania.tdworkoutrecordmgr.bean.WorkoutRecordStruct;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Service-23 replies (5.23.7, 5.23.8, 5.23.12) decoded by TdUnPackageUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRecordParseTest {
    @Test
    public void recordListGivesIdsAndDetailCounts() {
        // 81 { 01 count 2, 82 { 83 { 03 id 1, 04 count 5 }, 83 { 03 id 2, 04 count 3 } } }
        byte[] reply = HEXUtils.hexToBytes("1707" + "8119" + "010102" + "8214"
                + "8308" + "03020001" + "04020005" + "8308" + "03020002" + "04020003");
        // Container 81 holds 0x19 = 25 bytes: the count TLV (3), plus 82 with its own header (2)
        // and its two 10-byte 83 entries (20).
        WorkoutRecord record = TdUnPackageUtil.unTlvGetWorkoutRecord(TdUnPackageUtil.unGetTlvFather(reply));

        assertEquals(2, record.getWorkoutRecordCount());
        WorkoutRecordStruct second = (WorkoutRecordStruct) record.getWorkoutRecordStructList().get(1);
        assertEquals(2, second.getWorkoutRecordId());
        assertEquals(3, second.getWorkoutIndexCount());
        // Tag 7F of this reply carries the error code, and 0x186A0 is 100000.
        assertEquals(100000, TdUnPackageUtil.getErrorCode(HEXUtils.hexToBytes("17077F04000186A0")));
    }

    @Test
    public void statisticCarriesTheKeysTheAppReads() throws Exception {
        // Container 81 is 0x15 = 21 bytes long; tag 06 holds 0x04D2 (1234), and tag 0C holds 0x3C
        // and 0xB4, the 60 and 180 asserted as peak min and max.
        byte[] reply = HEXUtils.hexToBytes("1708" + "8115" + "02020001" + "04045F5E1000" + "060204D2"
                + "0C023CB4" + "140101");
        WorkoutRecordStatistic statistic = TdUnPackageUtil.handleGetWorkoutRecordStatistic(
                TdUnPackageUtil.unGetTlvFather(reply).getTlvfathers());
        // The detail count is set by hand before serializing, and the check below reads it back as
        // the text "5".
        statistic.setWorkoutDetailCount(5);
        JSONObject json = new JSONObject(new Gson().toJson(statistic));

        assertEquals(1, json.getInt("workoutRecordId"));
        assertEquals("5", json.getString("workoutDetailCount"));
        assertEquals(1234, json.getInt("workoutRecordCalorie"));
        assertEquals(60, json.getInt("workoutHrAbsPeakMin"));
        assertEquals(180, json.getInt("workoutHrAbsPeakMax"));
    }

    @Test
    public void paceMapKeepsEveryPointOfTheRecord() {
        // Each 83 entry is 10 bytes, with tags 04, 05 and 06; the second entry's 06 value 01 is
        // the unit type asserted.
        byte[] reply = HEXUtils.hexToBytes("170C" + "811C" + "02020001"
                + "830A" + "040101" + "0502012C" + "060100" + "830A" + "040102" + "05020140" + "060101");
        WorkRecordIndexPaceMapList paceMaps = TdUnPackageUtil.unTlvGetWorkoutRecordPaceMap(
                TdUnPackageUtil.unGetTlvFather(reply));

        // Both points of the record survive decoding, in their original order.
        assertEquals(2, paceMaps.getPaceMapList().size());
        assertEquals(1, paceMaps.getPaceMapList().get(1).getUnitType());
    }
}

/*
 * Writes a stress file of fixed-size records and checks what parsePeriodInputStream reads back
 * from it.
 */
package com.altania.tddevicedfxmanager.utils;

import static org.junit.Assert.assertEquals;

import com.altania.datatype.PeriodRriEntity;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.HiStressMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ParsePeriodRriFileUtilTest {
    @Test
    public void stressRecordsAreReadAndAPartialTailIsDropped() throws IOException {
        File file = new File(BaseApplication.getContext().getFilesDir(), "rrisqi_data.bin");
        // Each record holds start time, end time, score and grade: 4 + 4 + 1 + 1 = 10 bytes. Two
        // full records plus a 4-byte tail make 24 bytes.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // 0xF0000000 is negative as a Java int, so reading it back as 0xF0000000L shows the
            // time is read unsigned.
            out.writeInt(0xF0000000);
            out.writeInt(0xF0000E10);
            // 200 is -56 as a signed byte, so the score of 200 asserted below shows an unsigned
            // read.
            out.writeByte(200);
            out.writeByte(3);
            out.writeInt(1700003600);
            out.writeInt(1700007200);
            out.writeByte(42);
            out.writeByte(1);
            // These four leftover bytes fall short of a record, and the parser must ignore them.
            out.writeInt(1700010800);
        }
        PeriodRriEntity entity;
        try (FileInputStream in = new FileInputStream(file)) {
            entity = ParsePeriodRriFileUtil.parsePeriodInputStream(in);
        }
        assertEquals(2, entity.fetchPressDataList().size());
        HiStressMetaData first = entity.fetchPressDataList().get(0);
        assertEquals(0xF0000000L, first.fetchStressStartTime());
        assertEquals(0xF0000E10L, first.fetchStressEndTime());
        assertEquals(200, first.fetchStressScore());
        assertEquals(3, first.fetchStressGrade());
        assertEquals(42, entity.fetchPressDataList().get(1).fetchStressScore());
    }
}

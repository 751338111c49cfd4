/*
 * Checks TLV parsing both as a tree with builderTlvList and as a flat list with
 * builderTlvListCommon. It also covers long lengths, truncation, the error-code and timeout
 * frames, and HEXUtils conversions.
 */
package com.altania.tdcommonmodel.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.altania.tdcommonmodel.HEXUtils;

import org.junit.Test;

import java.util.List;

public class TLVUtilsTest {
    /**
     * Concatenates hex the given number of times; AB three times gives ABABAB.
     */
    private static String repeat(String hex, int times) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < times; i++) {
            sb.append(hex);
        }
        return sb.toString();
    }

    @Test
    public void longValuesRoundTripThroughTreeAndFlatParse() {
        String longValue = repeat("AB", 300);
        // 0x81 container holding a 300-byte tag 2 and a 1-byte tag 3, then a top-level tag 1
        String inner = HEXUtils.buildTlvHex(2, longValue) + HEXUtils.buildTlvHex(3, "05");
        // inner.length() / 2 turns hex digits into bytes, since two digits make one byte.
        String hex = HEXUtils.intToHex(0x81) + HEXUtils.getTotalLengthHex2(inner.length() / 2) + inner
                + HEXUtils.buildTlvHex(1, "7F");
        // Pins the length field written for a 300-byte value.
        assertEquals("822C", HEXUtils.getTotalLengthHex(300));

        TLVFather tree = new TLVUtils().builderTlvList(hex);
        // The tree keeps only the plain tag 1 at the top level. The 0x81 container goes to the
        // fathers list with its two children.
        assertEquals(1, tree.getTlvs().size());
        assertEquals("7F", tree.getTlvs().get(0).getValue());
        List<TLV> children = tree.getTlvfathers().get(0).getTlvs();
        assertEquals(longValue, children.get(0).getValue());
        assertEquals(3, children.get(1).getIntTag());

        List<TLV> flat = new TLVUtils().builderTlvListCommon(null, hex).getTlvs();
        // The flat list has all four entries in order: first the container, whose value is the
        // whole inner hex, then tags 2, 3 and 1.
        assertEquals(4, flat.size());
        assertEquals(0x81, flat.get(0).getIntTag());
        assertEquals(inner, flat.get(0).getValue());
        assertEquals(longValue, flat.get(1).getValue());
        assertEquals(1, flat.get(3).getIntTag());
    }

    @Test
    public void constructedTagWithPlainValueStaysOneEntry() {
        // 5.1.60 reply: 0x83 carries a plain list of file types, 0x85 a nested struct
        String hex = "8303010203" + "8506" + "060125" + "070101";
        List<TLV> flat = new TLVUtils().builderTlvListCommon(null, hex).getTlvs();
        // Flat order is 83, 85, 06, 07. 0x83 keeps 010203 as one value instead of being split into
        // children.
        assertEquals(4, flat.size());
        assertEquals("010203", flat.get(0).getValue());
        assertEquals(0x06, flat.get(2).getIntTag());
        TLVFather tree = new TLVUtils().builderTlvList(hex);
        assertEquals(0x83, tree.getTlvs().get(0).getIntTag());
        // In the tree, 0x83 stays a plain entry and 0x85 becomes a father with two children.
        assertEquals(2, tree.getTlvfathers().get(0).getTlvs().size());
    }

    @Test
    public void truncatedValueThrowsTlvException() {
        try {
            // Length 05 claims five bytes, but only two follow.
            new TLVUtils().builderTlvList("0105AABB");
            fail();
        } catch (TLVException expected) {
            assertTrue(expected.getMessage().contains("truncated"));
        }
    }

    @Test
    public void errorCodeAndTimeOutFrames() {
        assertEquals(100000, TLVUtils.getErrorCodeFromData(HEXUtils.hexToBytes("0108010164")));
        assertEquals(100001, TLVUtils.getErrorCodeFromData(HEXUtils.hexToBytes("01087F04000186A1")));
        // The second byte of the timeout frame holds the second argument.
        byte[] timeOut = TLVUtils.buildTimeOutData(0x25, 0x81);
        assertTrue(TLVUtils.isTimeOut(timeOut));
        assertEquals(0x81, HEXUtils.byteToInt(timeOut[1]));
        // A regular reply frame is not a timeout.
        assertFalse(TLVUtils.isTimeOut(HEXUtils.hexToBytes("01087F04000186A0")));
    }

    @Test
    public void hexConversions() {
        assertEquals("81", HEXUtils.intToHex(129));
        // Output is padded to whole bytes: 129 fits in one byte, while 256 needs two.
        assertEquals("0100", HEXUtils.intToHex(256));
        assertEquals("FFFFFFFE", HEXUtils.int2Uint32Hex(-2L));
        // -2 goes out as unsigned 32-bit hex and comes back signed.
        assertEquals(-2, HEXUtils.hexToInt("FFFFFFFE"));
        assertEquals("0201", HEXUtils.hexReverseOrderByByte("0102"));
        assertEquals("00011010", HEXUtils.hexToBinStr("1A"));
        assertEquals(1.5f, HEXUtils.hexToFloat(HEXUtils.float2Uint32Hex(1.5f)), 0f);
        assertEquals("\u4E2Dab", HEXUtils.hexToString(HEXUtils.stringToHex("\u4E2Dab")));
        // Zero bytes are dropped, so 61 00 62 00 reads as ab.
        assertEquals("ab", HEXUtils.hexToStringWithout("61006200"));
        assertEquals(0, HEXUtils.hexToBytes("").length);
    }
}

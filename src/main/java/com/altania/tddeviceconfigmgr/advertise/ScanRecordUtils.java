/*
 * Walks an advertising payload once, from the first length byte to the end or to a zero or
 * overflowing length, and keeps two of its fields as hex in a new instance. Callers get instances
 * only from parseFromBytes and then read the two getters. A field the record lacks stays "", and a
 * null record gives an instance with both fields empty.
 */
package com.altania.tddeviceconfigmgr.advertise;

/**
 * Reads the AD structures of a BLE scan record: the manufacturer specific data (type 0xFF, after
 * its two-byte company id) and the service data (type 0x16, after its two-byte UUID), both as
 * upper-case hex.
 */
public class ScanRecordUtils {
    private static final int DATA_TYPE_SERVICE_DATA_16_BIT = 0x16;

    private static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    /**
     * Stays "" unless a manufacturer structure has at least one byte past the company id. With
     * several such structures, the last one wins.
     */
    private String manufacturerSpecificData = "";

    /**
     * Same rule as the manufacturer field: one byte past the UUID is needed, and a later structure
     * replaces an earlier one.
     */
    private String serviceData = "";

    public static ScanRecordUtils parseFromBytes(byte[] scanRecord) {
        ScanRecordUtils record = new ScanRecordUtils();
        if (scanRecord == null) {
            return record;
        }
        int index = 0;
        while (index < scanRecord.length) {
            // The length counts the type byte plus its data. For bytes 05 FF 12 34 AB CD the type
            // is FF, 12 34 is skipped and the field becomes "ABCD"; index then moves past all five
            // bytes.
            int length = scanRecord[index++] & 0xFF;
            // A zero length ends the significant part of the record.
            if (length == 0 || index + length > scanRecord.length) {
                // A structure that claims more bytes than remain also stops the walk, but fields
                // already found are kept.
                break;
            }
            int type = scanRecord[index] & 0xFF;
            int dataStart = index + 1;
            int dataLength = length - 1;
            if (type == DATA_TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength > 2) {
                record.manufacturerSpecificData = toHex(scanRecord, dataStart + 2, dataLength - 2);
            } else if (type == DATA_TYPE_SERVICE_DATA_16_BIT && dataLength > 2) {
                record.serviceData = toHex(scanRecord, dataStart + 2, dataLength - 2);
            }
            index += length;
        }
        return record;
    }

    private static String toHex(byte[] bytes, int start, int count) {
        StringBuilder builder = new StringBuilder(count * 2);
        for (int i = start; i < start + count; i++) {
            // Masking reads the byte as unsigned, so -1 prints as "FF" rather than as a
            // sign-extended value.
            builder.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return builder.toString();
    }

    public String getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }

    public String getServiceData() {
        return serviceData;
    }
}

package com.altania.tdbtsdk.btcommon;

/**
 * Legacy LE scan callback slot of the scan service; scanning goes through LeScanCallback.
 */
public class BLEScanCallback {
}

package com.altania.tdbtsdk.btmanager;

/**
 * Reconnect bookkeeping of BLE devices; the HiChain clients only create it.
 */
public class BLEReconnectManager {
}

/*
 * Lets callers report a log collection result while holding only this interface type.
 */
package com.altania.tddevicedfxmanager.utils;

/**
 * Receives whether the last device log collection succeeded
 */
public interface MaintenaceInterface {
    void setMaintRetryResult(boolean result);
}

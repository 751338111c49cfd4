/*
 * Holds resend bookkeeping for one transfer: the last offset reached and a target number starting
 * at -1.
 */
package com.altania.tdcommonfilemgr;

public class CommonFileRetryInfo {
  public int toKitNumber = -1;
  public int lastOffset;

  public int getLastOffset() {
    return lastOffset;
  }

  public void setLastOffset(int lastSendCount) {
    this.lastOffset = lastSendCount;
  }

  public void setToKitNumber(int sendType) {
    this.toKitNumber = sendType;
  }
}

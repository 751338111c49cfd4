/*
 * Holds one HiChain message's values as a plain mutable bean: a type code, a data payload, a
 * request id and an authentication-finish flag, each with an unchecked getter and setter.
 */
package com.altania.tdbtsdk.hichain;

public class HiChainInfo {
    public int mHiChain3Type;
    public byte[] mHiChainData;
    public long mRequestId;
    public int mAuthFinishFlag;

    public int getHiChain3Type() {
        return mHiChain3Type;
    }

    public void setHiChain3Type(int hiChain3Type) {
        this.mHiChain3Type = hiChain3Type;
    }

    public byte[] getHiChainData() {
        return mHiChainData;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getHiChainData.
     */
    public void setHiChainData(byte[] hiChainData) {
        this.mHiChainData = hiChainData;
    }

    public long getRequestId() {
        return mRequestId;
    }

    public void setRequestId(long requestId) {
        this.mRequestId = requestId;
    }

    public int getAuthFinishFlag() {
        return mAuthFinishFlag;
    }

    public void setAuthFinishFlag(int authFinishFlag) {
        this.mAuthFinishFlag = authFinishFlag;
    }
}

/*
 * A single zero-length byte array callers can share instead of allocating their own.
 */
package com.altania.tdbtsdk.hichain;

/**
 * Constants of the lite auth flow.
 */
public class HiChainLiteConstans {
    public static final byte[] EMPTY_ARRAY = new byte[0];
}

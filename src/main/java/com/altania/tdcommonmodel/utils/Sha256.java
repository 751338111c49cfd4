/*
 * Computes a SHA-256 digest of a byte array with a fresh MessageDigest on each call, so concurrent
 * callers share no state.
 */
package com.altania.tdcommonmodel.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能描述: SHA-256摘要
 **/
public class Sha256 {
    private Sha256() {
    }

    public static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }
}

/*
 * Supplies AesCipher with CBC mode and PKCS5 padding, and wraps the given bytes unchanged as the
 * IV, so ivSource must be exactly one 16-byte AES block.
 */
package com.altania.tdbtsdk.btcommon;

import javax.crypto.spec.IvParameterSpec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * AES-CBC (加密类型1)
 */
public class AesCbc extends AesCipher {

    public AesCbc(int type) {
        super(type);
    }

    @Override
    public String getTransformation() {
        return "AES/CBC/PKCS5Padding";
    }

    @Override
    public AlgorithmParameterSpec getParameterSpec(byte[] ivSource) {
        return new IvParameterSpec(ivSource);
    }
}

/*
 * Supplies AesCipher with GCM mode, no padding and a 128-bit tag, so ciphertext is 16 bytes longer
 * than the plaintext and a tag mismatch fails decryption.
 */
package com.altania.tdbtsdk.btcommon;

import javax.crypto.spec.GCMParameterSpec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * AES-GCM (加密类型2), 128 位认证标签
 */
public class AesGcm extends AesCipher {

    public AesGcm(int type) {
        super(type);
    }

    @Override
    public String getTransformation() {
        return "AES/GCM/NoPadding";
    }

    @Override
    public AlgorithmParameterSpec getParameterSpec(byte[] ivSource) {
        return new GCMParameterSpec(128, ivSource);
    }
}

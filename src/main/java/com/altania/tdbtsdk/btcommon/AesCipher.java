/*
 * Runs one AES encrypt or decrypt call. The subclass names the transformation and turns the IV
 * bytes into a parameter spec. doFinal then builds a fresh Cipher for each call, with the key
 * bytes as an AES key. No Cipher object is kept between calls, so an instance holds nothing but
 * mType.
 */
package com.altania.tdbtsdk.btcommon;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * AES 加解密基类, 子类给出模式和 IV 参数
 */
public abstract class AesCipher {

    public int mType;

    public AesCipher(int type) {
        mType = type;
    }

    public abstract String getTransformation();

    public abstract AlgorithmParameterSpec getParameterSpec(byte[] ivSource);

    public byte[] encrypt(byte[] sourceByte, byte[] keySource, byte[] ivSource) {
        return doFinal(Cipher.ENCRYPT_MODE, sourceByte, keySource, ivSource);
    }

    public byte[] desEncrypt(byte[] sourceByte, byte[] keySource, byte[] ivSource) {
        return doFinal(Cipher.DECRYPT_MODE, sourceByte, keySource, ivSource);
    }

    // 失败时返回空数组
    public final byte[] doFinal(int mode, byte[] sourceByte, byte[] keySource, byte[] ivSource) {
        try {
            Cipher cipher = Cipher.getInstance(getTransformation());
            // keySource must be 16, 24 or 32 bytes long, or init throws.
            cipher.init(mode, new SecretKeySpec(keySource, "AES"), getParameterSpec(ivSource));
            return cipher.doFinal(sourceByte);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}

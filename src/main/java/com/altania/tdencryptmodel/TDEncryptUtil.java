/*
 * Decrypts data for two callers. Watch advertisement payloads are decrypted with AES/CTR and a key
 * the caller passes in. Preset data is handed to WhiteBoxManager. Both methods take hex strings.
 * The class is a lazily built singleton.
 */
package com.altania.tdencryptmodel;

import android.content.Context;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.whitebox.WhiteBoxManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 功能描述: 广播数据解密
 * 手表广播的厂商数据为AES/CTR加密(iv为16个0字节), 密文与明文等长
 **/
public class TDEncryptUtil {
    private static final String AES_CTR = "AES/CTR/NoPadding";

    private static final int IV_LENGTH = 16;

    private static volatile TDEncryptUtil sInstance;

    private final Context mContext;

    private TDEncryptUtil(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking with the volatile field builds the instance once. Only the first
     * caller's context is stored, and later contexts are ignored.
     */
    public static TDEncryptUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TDEncryptUtil.class) {
                if (sInstance == null) {
                    sInstance = new TDEncryptUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 功能描述:解密广播中的厂商数据
     *
     * @param hexData 密文(十六进制)
     * @param key AES密钥
     * @return 明文(十六进制)
     * @throws GeneralSecurityException 密钥或数据错误
     */
    public String aesDecryptData(String hexData, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES_CTR);
        // The key must be 16, 24 or 32 bytes, or init throws. The IV is a new array each call and
        // is always all zero, and CTR needs no padding.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[IV_LENGTH]));
        // CTR keeps the length, so a hex input of 2n characters gives a hex output for n bytes.
        return HEXUtils.byteToHex(cipher.doFinal(HEXUtils.hexToBytes(hexData)));
    }

    /**
     * 功能描述:解密预置数据, 由白盒完成
     *
     * @param presetData 预置数据(十六进制)
     * @return 明文
     */
    public String presetDataDecrypt(String presetData) {
        // Returns null when WhiteBoxManager returns null. Otherwise the bytes are read as UTF-8
        // text.
        byte[] plain = WhiteBoxManager.getInstance().decrypt(HEXUtils.hexToBytes(presetData));
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }
}

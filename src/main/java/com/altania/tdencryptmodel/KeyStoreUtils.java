/*
 * Encrypts strings with an AES key that lives in the Android Keystore and decrypts them again.
 * encrypt and decrypt both get the key from getSecretKey, which makes the key under a fixed alias
 * on first use and loads it after that. GCM creates a fresh IV on each encryption, so the IV is
 * stored in front of the ciphertext and read back on decryption. Every failure is logged by
 * exception class name only and turned into a null return.
 */
package com.altania.tdencryptmodel;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.altania.tdlogsmodel.TdLogUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 功能描述: 用Android Keystore中的AES密钥加密/解密要保存的敏感数据
 * 密文格式: Base64(iv长度(1字节) + iv + AES/GCM密文)
 **/
public class KeyStoreUtils {
    private static final String TAG = "KeyStoreUtils";

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    private static final String KEY_ALIAS = "td_wear_storage_key";

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int TAG_LENGTH_BITS = 128;

    private KeyStoreUtils() {
    }

    /**
     * Looks the key up by alias and makes it only if it is missing, so every call after the first
     * reuses the same key. Deleting the alias makes all earlier ciphertext unreadable.
     */
    private static SecretKey getSecretKey() throws GeneralSecurityException, java.io.IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The AndroidKeyStore must be loaded before use. It takes null because it has no file or
        // password.
        keyStore.load(null);
        if (keyStore.containsAlias(KEY_ALIAS)) {
            return ((KeyStore.SecretKeyEntry) keyStore.getEntry(KEY_ALIAS, null)).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * 功能描述:加密
     *
     * @param plain 明文
     * @return 密文(Base64), 失败时为null
     */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed in, so the cipher makes one at init. It has to be read with getIV
            // before doFinal.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is one length byte, then the IV, then the ciphertext with its GCM tag. For
            // example, a 12-byte IV and a 5-byte plaintext with a 16-byte tag give 1 + 12 + 21 =
            // 34 bytes before Base64.
            ByteBuffer buffer = ByteBuffer.allocate(1 + iv.length + encrypted.length);
            buffer.put((byte) iv.length).put(iv).put(encrypted);
            return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
            TdLogUtil.e(TAG, "encrypt exception ", e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * 功能描述:解密
     *
     * @param encrypted encrypt返回的密文
     * @return 明文字节, 失败时为null
     */
    public static byte[] decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(Base64.decode(encrypted, Base64.NO_WRAP));
            // The & 0xFF reads the length byte as unsigned (0 to 255), so a negative byte never
            // becomes a negative array size.
            byte[] iv = new byte[buffer.get() & 0xFF];
            buffer.get(iv);
            // Everything after the IV is taken as ciphertext plus tag.
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The tag length must match the 128 bits used at encryption. A changed or truncated
            // payload fails GCM checks in doFinal and returns null.
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | java.io.IOException | RuntimeException e) {
            TdLogUtil.e(TAG, "decrypt exception ", e.getClass().getSimpleName());
            return null;
        }
    }
}

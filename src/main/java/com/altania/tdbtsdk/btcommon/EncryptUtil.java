package com.altania.tdbtsdk.btcommon;

import android.text.TextUtils;
import android.util.Base64;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdlogsmodel.TdLogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * 非国密加解密算法工具类
 */
public abstract class EncryptUtil {

    // 缓存加密类型
    public static ConcurrentHashMap sDevEncryptType = new ConcurrentHashMap(2);

    public static final Object LOCK_OBJECT = new Object();

    /**
     * 缓存设备加密类型
     *
     * @param macAddress macAddress
     * @param type type
     */
    public static void cacheDeviceEncryptType(String macAddress, int type) {
        if (sDevEncryptType == null) {
            sDevEncryptType = new ConcurrentHashMap(2);
        }
        if (macAddress != null) {
            /* 非法类型，默认使用类型1 */
            if (type < 1 || type > 2) {
                // Types outside 1..2 are stored as 1, so the cache only ever holds 1 or 2.
                type = 1;
            }
            sDevEncryptType.put(macAddress, type);
        }
    }

    /**
     * 获取设备加密类型
     *
     * @param macAddress macAddress
     * @return 返回值
     */
    public static int getEncryptType(String macAddress) {
        if (macAddress == null) {
            return 1;
        }

        Integer encryptType = null;
        try {
            // The map is raw, so the cast relies on cacheDeviceEncryptType storing only boxed
            // ints.
            encryptType = (Integer) sDevEncryptType.get(macAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (encryptType == null) {
            return 1;
        }
        return encryptType;
    }

    /**
     * AES 加密，类型2使用GCM，其余使用CBC
     *
     * @param encType encType
     * @param sourceByte sourceByte
     * @param keySource keySource
     * @param ivSource IV向量
     * @return 返回值
     */
    public static byte[] encrypt(int encType, byte[] sourceByte, byte[] keySource, byte[] ivSource) {
        // 判断源和密钥不为空
        if (sourceByte != null && keySource != null && ivSource != null) {
            synchronized (LOCK_OBJECT) {
                // Type 2 selects GCM and every other value, including invalid ones, selects CBC,
                // which matches the fallback to type 1 in cacheDeviceEncryptType and
                // getEncryptType. Each call builds a fresh cipher object while holding
                // LOCK_OBJECT, so all encryption and decryption in the process runs one call at a
                // time.
                return (encType != 2 ? new AesCbc(1) : new AesGcm(2)).encrypt(sourceByte, keySource, ivSource);
            }
        } else {
            // A missing source, key or IV gives an empty array rather than null, so callers cannot
            // tell this case apart from an empty result without checking the length.
            return (byte[]) (new byte[0]).clone();
        }
    }

    /**
     * AES 解密，类型2使用GCM，其余使用CBC
     *
     * @param encType encType
     * @param sourceByte sourceByte
     * @param keySource keySource
     * @param ivSource IV向量
     * @return 返回值 byte[]
     */
    public static byte[] desEncrypt(int encType, byte[] sourceByte, byte[] keySource, byte[] ivSource) {
        if (sourceByte != null && keySource != null && ivSource != null) {
            synchronized (LOCK_OBJECT) {
                return (encType != 2 ? new AesCbc(1) : new AesGcm(2)).desEncrypt(sourceByte, keySource, ivSource);
            }
        } else {
            return (byte[]) (new byte[0]).clone();
        }
    }

    /**
     * SHA256算法计算，结果截取前16Byte
     *
     * @param sValue sValue
     * @return 返回值
     */
    public static byte[] shaEncrypt16Byte(byte[] sValue) {
        /* 判断源不为空 */
        if (sValue == null) {
            return (byte[]) (new byte[0]).clone();
        }
        byte[] byt = new byte[16];

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(sValue);
            // The 32-byte SHA-256 digest is cut to its first 16 bytes, which is the size of an
            // AES-128 key.
            System.arraycopy(messageDigest.digest(), 0, byt, 0, 16);
        } catch (NoSuchAlgorithmException e) {
            // This returns null, while a null input returns an empty array, so callers must handle
            // both.
            return null;
        }

        return byt;
    }

    /**
     * hMacSha256
     *
     * @param key byte[]
     * @param sValue byte[]
     * @return byte[]
     */
    public static byte[] hMacSha256(byte[] key, byte[] sValue)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        try {
            // 判断源不为空
            if (key != null && sValue != null) {
                SecretKeySpec signingKey = new SecretKeySpec(key, "HMACSHA256");
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(signingKey);

                return mac.doFinal(sValue);
            } else {
                return (byte[]) (new byte[0]).clone();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 返回指定长度的随机数，单位 byte
     *
     * @param length length
     * @return 返回值 byte[]
     */
    public static byte[] generateRandomBytes(int length) throws NoSuchAlgorithmException {
        try {
            SecureRandom sr = new SecureRandom();
            KeyGenerator kgen = KeyGenerator.getInstance("AES");

            // KeyGenerator takes its size in bits, so length 16 gives 128 bits and 16 bytes. AES
            // only accepts 16, 24 or 32 here, and any other length throws through sneakyThrow.
            kgen.init(length * 8, sr);

            return kgen.generateKey().getEncoded();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /*
     * 非国密对mac和密码做SHA256哈希加密
     *
     * @param strSrc strSrc
     * @return 返回值
     */
    public static String getEncryption(String strSrc) {
        if (TextUtils.isEmpty(strSrc)) {
            return "";
        } else {
            // 筛选出mac地址
            String strDes = strSrc;
            if (strSrc.contains(":")) {
                // Stripping the colons makes "AA:BB:CC" and "AABBCC" give the same hash.
                strDes = strSrc.replace(":", "");
            }

            MessageDigest md = null;
            String strDest = "";
            byte[] bt = null;

            try {
                md = MessageDigest.getInstance("SHA-256");
                bt = strDes.getBytes("UTF-8");
                md.update(bt);
                // If hashing fails, this method returns "", the same value as for empty input.
                strDest = HEXUtils.byteToHex(md.digest());
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                // 出错时返回空字符串
            }

            return strDest;
        }
    }

    /**
     * 密码做SHA256哈希加密
     *
     * @param str 密码
     * @return 返回值
     */
    public static String encryptMacSHA256(String str) {
        String newstr = "";
        MessageDigest md;
        try {
            if (str != null) {
                md = MessageDigest.getInstance("SHA-256");
                md.update(str.getBytes("UTF-8"));
                byte[] b = md.digest();
                // NO_WRAP keeps the 44-character Base64 text on one line. A null input gives "".
                newstr = Base64.encodeToString(b, Base64.NO_WRAP);
            }
        } catch (NoSuchAlgorithmException e1) {
            TdLogUtil.i("EncryptUtil", "EncryptUtil encryptMacSHA256 e1=", e1.getMessage());
        } catch (UnsupportedEncodingException e2) {
            TdLogUtil.i("EncryptUtil", "EncryptUtil encryptMacSHA256 e2=", e2.getMessage());
        }
        return newstr;
    }

    // 原样抛出, 受检异常由调用方法的 throws 声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original checked exception reaches
        // the caller unwrapped as the throws clause of the calling method declares it. The return type only lets
        // callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}

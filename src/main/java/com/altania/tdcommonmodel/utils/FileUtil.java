/*
 * Static file helpers built on java.io streams with an 8 KB buffer: copying, deleting, CRC32
 * checksumming, and reading or writing UTF-8 text. Every method reports failure through its return
 * value and a log line instead of throwing IOException. Callers must therefore check for results
 * such as false, "-1" or "".
 */
package com.altania.tdcommonmodel.utils;

import com.altania.tdlogsmodel.TdLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * 功能描述: 文件读写
 **/
public class FileUtil {
    private static final String TAG = "FileUtil";

    private static final int BUFFER_SIZE = 8192;

    private FileUtil() {
    }

    /**
     * 功能描述:复制文件, 目标目录不存在时创建
     *
     * @param srcPath 源文件
     * @param dstPath 目标文件
     * @return true 成功
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        // Only the parent directory is created; when dstPath has no parent component, the file is
        // written relative to the working directory.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            TdLogUtil.e(TAG, "copyFile mkdirs failed");
            return false;
        }
        // An existing destination is overwritten; if an IOException happens midway, the partial
        // destination is left in place and false is returned.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            TdLogUtil.e(TAG, "copyFile IOException ", e.getMessage());
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Returns false both for a missing file and for a failed delete; a non-empty directory
        // also fails to delete.
        return file.exists() && file.delete();
    }

    /**
     * 功能描述:文件的CRC32, 大写十六进制(不补前导0)
     *
     * @param path 文件
     * @return CRC32, 读取失败时为"-1"
     */
    public static String getFileCRC(String path) {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Checksums the file incrementally, so memory use stays at one buffer whatever the
                // file size.
                crc.update(buffer, 0, len);
            }
        } catch (IOException e) {
            TdLogUtil.e(TAG, "getFileCRC IOException ", e.getMessage());
            return "-1";
        }
        // getValue holds the unsigned 32-bit checksum in a long, so a value of 0x00FF00FF prints
        // as "FF00FF"; the English locale keeps the upper-casing independent of the device
        // language.
        return Long.toHexString(crc.getValue()).toUpperCase(java.util.Locale.ENGLISH);
    }

    /**
     * 功能描述:读取文本文件(UTF-8)
     *
     * @param path 文件
     * @return 内容, 读取失败时为""
     */
    public static String readFile(String path) {
        // The whole file is buffered in memory before decoding, so a large file costs its full
        // size in heap.
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Malformed UTF-8 bytes become replacement characters rather than causing an error.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TdLogUtil.e(TAG, "readFile IOException ", e.getMessage());
            return "";
        }
    }

    /**
     * 功能描述:把文本保存为文件(UTF-8), 目录不存在时创建
     *
     * @param content 内容
     * @param dirPath 目录
     * @param fileName 文件名
     * @return true 成功
     */
    public static boolean saveMessageToFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            TdLogUtil.e(TAG, "saveMessageToFile mkdirs failed");
            return false;
        }
        // Any existing file of that name in the directory is overwritten.
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            TdLogUtil.e(TAG, "saveMessageToFile IOException ", e.getMessage());
            return false;
        }
    }
}

/*
 * Unpacks a zip archive, read through the app's content resolver, into a directory, and copies
 * single files, logging through TdLogUtil. unzipForAndroid opens the URI and walks the entries in
 * order. It rejects any entry whose resolved path escapes the destination, creates directories as
 * needed and streams each file out through writeStream. A shared instance serves the unzip call,
 * while the static copy helper delegates to FileUtil.copyFile.
 */
package com.altania.tdcommonmodel.utils;

import android.net.Uri;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdlogsmodel.TdLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 功能描述: 表盘文件的解压与复制
 **/
public class FileHelper {
    private static final String TAG = "FileHelper";

    // 解压路径非法(条目指向目标目录之外或目录无法创建)
    private static final int ERROR_PATH = -2;

    /**
     * Returned when opening or reading the archive throws, which lets callers tell an unreadable
     * archive apart from a bad target path (ERROR_PATH).
     */
    private static final int ERROR_UNZIP = -1;

    private static final int BUFFER_SIZE = 8192;

    /**
     * Created eagerly; the class keeps no mutable state, so one instance can serve every caller.
     */
    private static final FileHelper INSTANCE = new FileHelper();

    private FileHelper() {
    }

    public static FileHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 功能描述:把uri指向的zip解压到destDir
     *
     * @param configJson 表盘配置(json), 仅记录日志
     * @param zipUri zip文件
     * @param destDir 目标目录
     * @return 解压出的文件数; -2 路径非法; 其它负数 解压失败
     */
    public int unzipForAndroid(String configJson, Uri zipUri, String destDir) {
        TdLogUtil.i(TAG, "unzipForAndroid config ", configJson);
        File dest = new File(destDir);
        // Fails early with ERROR_PATH when the target cannot be created, before the archive is
        // even opened.
        if (!dest.exists() && !dest.mkdirs()) {
            return ERROR_PATH;
        }
        int count = 0;
        try (InputStream in = BaseApplication.getContext().getContentResolver().openInputStream(zipUri);
                ZipInputStream zip = new ZipInputStream(in)) {
            // The trailing separator stops a sibling directory from passing the prefix test: with
            // dest /a/b the prefix is /a/b/, so /a/bx/f is rejected and /a/b/f is accepted.
            String destPath = dest.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonicalising resolves ".." segments in the entry name, so an entry such as
                // ../f lands outside dest and aborts the whole unzip; files already written stay
                // on disk.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    TdLogUtil.e(TAG, "unzipForAndroid entry outside dest dir");
                    return ERROR_PATH;
                }
                // Directory entries are created but not counted, so the return value is the number
                // of regular files written.
                if (entry.isDirectory()) {
                    if (!out.exists() && !out.mkdirs()) {
                        return ERROR_PATH;
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return ERROR_PATH;
                }
                // Copies only the current entry's bytes, because ZipInputStream reports end of
                // stream at each entry boundary.
                writeStream(zip, out);
                count++;
            }
        } catch (IOException | RuntimeException e) {
            TdLogUtil.e(TAG, "unzipForAndroid exception ", e.getMessage());
            return ERROR_UNZIP;
        }
        return count;
    }

    /**
     * 功能描述:把文件复制到解析目录
     *
     * @param srcPath 源文件
     * @param dstPath 目标文件
     */
    public static void copyFileToParsingDir(String srcPath, String dstPath) {
        // A failure is only logged; the caller receives no result.
        if (!FileUtil.copyFile(srcPath, dstPath)) {
            TdLogUtil.e(TAG, "copyFileToParsingDir failed");
        }
    }

    /**
     * Copies until the input reports end of stream. The output file is created or truncated and is
     * closed on exit, while the input stream is left open for the caller.
     */
    private static void writeStream(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}

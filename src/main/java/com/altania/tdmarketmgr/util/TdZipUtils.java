/*
 * Extracts a zip archive into a target folder and limits how much it writes. unzipFileToFolder
 * first tries to remove the target, then unzipToFolder opens the archive and passes the stream to
 * processUnzip. processUnzip walks the entries, checks each resolved path with isLegitPath and
 * copies file data through writeExtractFileStream while keeping a running byte total. The unzip
 * methods return the number of file entries written, or -1 on any failure, and files written
 * before a failure stay on disk.
 */
package com.altania.tdmarketmgr.util;

import android.text.TextUtils;

import com.altania.tdlogsmodel.TdLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public abstract class TdZipUtils {
    /**
     * Cap on the combined uncompressed bytes across all entries, 524,288,000, which still fits in
     * an int.
     */
    private static final int MAX_SIZE_UNZIP_FILE = 500 * 1024 * 1024;
    /**
     * Cap on file entries only, since directory entries are not counted.
     */
    private static final int MAX_UNZIP_ENTRY_NUM = 1024;
    private static final String TAG = "HwZipUtils";

    public static int unzipFileToFolder(String zipFilePath, String aimsFilePath) {
        if (zipFilePath == null || aimsFilePath == null) {
            TdLogUtil.w(TAG, "unzipFileToFolder, zipFilePath or aimsFilePath is null");
            return -1;
        }
        File aimsFile = new File(aimsFilePath);
        // File.delete removes only a file or an empty directory. The result is just logged and
        // extraction goes ahead either way.
        if (aimsFile.exists()) {
            TdLogUtil.i(TAG, "unzipFileToFolder, isDelete :", Boolean.valueOf(aimsFile.delete()));
        }
        return unzipToFolder(zipFilePath, aimsFilePath);
    }

    public static int unzipToFolder(String zipFilePath, String aimsFilePath) {
        ZipInputStream inZip = null;
        try {
            File zipFile = FileUtils.getFile(zipFilePath);
            if (zipFile.exists()) {
                // Closing inZip in the finally block also closes the file stream it wraps.
                inZip = new ZipInputStream(FileUtils.openInputStream(zipFile));
                int count = processUnzip(inZip, aimsFilePath);
                TdLogUtil.i(TAG, "unzipToFolder, count :", Integer.valueOf(count));
                return count;
            }
            TdLogUtil.w(TAG, "unzipToFolder, zip file is not exists");
            return -1;
        } catch (IOException e2) {
            TdLogUtil.e(TAG, "unzipToFolder, IOException");
            return -1;
        } finally {
            if (inZip != null) {
                try {
                    inZip.close();
                } catch (IOException e) {
                    TdLogUtil.e(TAG, "unzipToFolder, close stream IOException");
                }
            }
        }
    }

    public static int processUnzip(ZipInputStream inZip, String aimsFilePath) {
        FileOutputStream fileOut = null;
        int count = 0;
        int totalSize = 0;
        try {
            while (true) {
                ZipEntry entry = inZip.getNextEntry();
                if (entry == null) {
                    // End of archive returns the number of files written, so an empty archive
                    // returns 0.
                    return count;
                }
                String name = entry.getName();
                if (TextUtils.isEmpty(name)) {
                    TdLogUtil.w(TAG, "processUnzip, zipFileName is empty");
                    // An unnamed entry stops the whole extraction, even after earlier files were
                    // written.
                    return -1;
                }
                if (!entry.isDirectory()) {
                    File file = FileUtils.getFile(aimsFilePath + File.separator + name);
                    // The joined path is resolved before anything is created, so a name such as
                    // "../x" that lands outside the target is refused.
                    if (!isLegitPath(file, aimsFilePath)) {
                        return -1;
                    }
                    if (file.getParentFile() != null) {
                        // mkdirs returns false when the folders already exist, and the result is
                        // only logged.
                        TdLogUtil.i(TAG, "processUnzip, isMkdirs:", Boolean.valueOf(file.getParentFile().mkdirs()));
                    }
                    fileOut = FileUtils.openOutputStream(file);
                    // The running total is passed through each call, so the byte cap applies to
                    // the whole archive rather than to one entry.
                    totalSize = writeExtractFileStream(totalSize, inZip, fileOut);
                    closeStream(fileOut);
                    fileOut = null;
                    count++;
                    // This check runs after the entry is closed, so the 1025th file is already on
                    // disk when -1 is returned.
                    if (totalSize > MAX_SIZE_UNZIP_FILE || count > MAX_UNZIP_ENTRY_NUM) {
                        TdLogUtil.w(TAG, "processUnzip, size too big or count too many");
                        return -1;
                    }
                } else {
                    // directory entries end with a separator, drop it
                    File file = FileUtils.getFile(aimsFilePath + File.separator + name.substring(0, name.length() - 1));
                    if (!isLegitPath(file, aimsFilePath)) {
                        return -1;
                    }
                    TdLogUtil.i(TAG, "processUnzip, isMkdir :", Boolean.valueOf(file.mkdirs()));
                }
            }
        } catch (IOException e) {
            TdLogUtil.e(TAG, "processUnzip, IOException");
            return -1;
        } finally {
            // Closes a stream left open when an IOException interrupts a copy. After a normal copy
            // fileOut is already null.
            closeStream(fileOut);
        }
    }

    public static int writeExtractFileStream(int beforeSize, ZipInputStream inZip, FileOutputStream fileOut)
            throws IOException {
        byte[] buf = new byte[1024];
        int totalSize = beforeSize;
        while (true) {
            int len = inZip.read(buf);
            if (len == -1) {
                // The total includes every earlier entry, not only this one.
                return totalSize;
            }
            totalSize += len;
            // The chunk that crosses the cap is not written. The returned total then exceeds
            // MAX_SIZE_UNZIP_FILE, which processUnzip treats as failure.
            if (totalSize > MAX_SIZE_UNZIP_FILE) {
                TdLogUtil.w(TAG, "writeExtractFileStream, read size too big");
                return totalSize;
            }
            fileOut.write(buf, 0, len);
            fileOut.flush();
        }
    }

    public static void closeStream(FileOutputStream fileOut) {
        if (fileOut != null) {
            try {
                fileOut.close();
            } catch (IOException e) {
                TdLogUtil.e(TAG, "closeStream, IOException");
            }
        }
    }

    public static boolean isLegitPath(File file, String aimsFilePath) throws IOException {
        String filePath = file.getCanonicalPath();
        String aimsPath = FileUtils.getFile(aimsFilePath).getCanonicalPath();
        // Canonical paths resolve ".." and symbolic links first. Adding the separator stops a
        // sibling such as "/data/out2" from matching the target "/data/out", and the target itself
        // is also accepted.
        if (filePath.equals(aimsPath) || filePath.startsWith(aimsPath + File.separator)) {
            TdLogUtil.i(TAG, "isLegitPath, path is legit");
            return true;
        }
        TdLogUtil.w(TAG, "isLegitPath, path is illegal");
        return false;
    }
}

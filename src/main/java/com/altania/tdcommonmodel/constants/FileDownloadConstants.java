/*
 * Computes, once when the class is loaded, the directory path where watch face files are unpacked.
 */
package com.altania.tdcommonmodel.constants;

import android.content.Context;

import com.altania.tdcommonmodel.application.BaseApplication;

import java.io.File;

/**
 * 功能描述: 文件下载/解压使用的目录
 **/
public class FileDownloadConstants {
    // 表盘文件解压目录, 位于应用私有目录下
    public static final String DOWNLOAD_PATH = getDownloadPath();

    private FileDownloadConstants() {
    }

    private static String getDownloadPath() {
        Context context = BaseApplication.getContext();
        // With no application context the path falls back to the JVM temp directory and keeps it
        // for the whole process, since DOWNLOAD_PATH is set only once; the result always ends with
        // a separator, e.g. "<filesDir>/watchface/".
        File root = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
        return root.getAbsolutePath() + File.separator + "watchface" + File.separator;
    }
}

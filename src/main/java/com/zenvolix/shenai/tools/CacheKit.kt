/*
 * Measures and empties the app's internal and external cache directories. A missing external cache
 * directory is skipped on both paths. Clearing deletes the contents but keeps the directories
 * themselves.
 */
package com.zenvolix.shenai.tools

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * 清除内部与外部缓存目录
 */
fun clearFileCache(context: Context) {
    context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
}

/**
 * 内部与外部缓存目录的总大小，如 1.5MB
 */
fun getTotalCacheSize(context: Context): String {
    // The sum is computed in bytes; the external side adds 0 when no external cache directory
    // exists.
    val size = folderSize(context.cacheDir) + (context.externalCacheDir?.let { folderSize(it) } ?: 0L)
    return formatSize(size)
}

private fun folderSize(file: File): Long =
    if (file.isFile) file.length() else file.listFiles()?.sumOf { folderSize(it) } ?: 0L

/**
 * Example: 1572864 bytes gives kb 1536, which prints as 1.5MB; anything under 1024 bytes prints
 * 0KB. Locale.US keeps the decimal point a dot.
 */
private fun formatSize(size: Long): String {
    val kb = size / 1024.0
    return when {
        kb < 1 -> "0KB"
        kb < 1024 -> String.format(Locale.US, "%.1fKB", kb)
        kb < 1024 * 1024 -> String.format(Locale.US, "%.1fMB", kb / 1024)
        else -> String.format(Locale.US, "%.1fGB", kb / 1024 / 1024)
    }
}

/*
 * Copies the content behind a Uri into a local file, creating its parent directories first.
 * Returns false when the resolver gives no stream or when any exception occurs.
 */
package com.zenvolix.shenai.tools

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * 文件工具
 */
object FileKit {
    /**
     * 把uri指向的内容复制到文件，成功返回true
     */
    fun copyFileFromUri(context: Context, uri: Uri, file: File): Boolean {
        return try {
            file.parentFile?.mkdirs()
            // openInputStream may return null when the provider supplies nothing; that case also
            // returns false.
            val input = context.contentResolver.openInputStream(uri) ?: return false
            // Both streams are closed by use even when copying throws. An existing target file is
            // overwritten.
            input.use { i -> file.outputStream().use { o -> i.copyTo(o) } }
            true
        } catch (e: Exception) {
            LogKit.e("FileKit", "copy $uri failed: ${e.message}")
            false
        }
    }
}

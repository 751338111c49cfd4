/*
 * Stand-in for the RxHttp library (rxhttp.*): the response cache, one file per request key in a
 * folder.
 */
package rxhttp.wrapper.cache

import java.io.File
import java.security.MessageDigest

class CacheManager(private val directory: File, private val maxSize: Long) {

    private fun fileOf(key: String): File {
        val md5 = MessageDigest.getInstance("MD5").digest(key.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return File(directory, md5)
    }

    @Synchronized
    fun get(key: String): String? = fileOf(key).takeIf { it.isFile }?.readText()

    @Synchronized
    fun put(key: String, body: String) {
        directory.mkdirs()
        fileOf(key).writeText(body)
        trim()
    }

    /** Drops the oldest entries while the folder is larger than maxSize. */
    private fun trim() {
        val files = directory.listFiles()?.sortedBy { it.lastModified() } ?: return
        var size = files.sumOf { it.length() }
        for (file in files) {
            if (size <= maxSize) break
            size -= file.length()
            file.delete()
        }
    }

    @Synchronized
    fun removeAll() {
        directory.listFiles()?.forEach { it.delete() }
    }
}

/*
 * Uploads a local file to Aliyun OSS in two steps. uploadFile first fetches a temporary STS
 * credential from the app's server and stores its host in app MMKV. It then runs put on the IO
 * dispatcher; put signs a PUT Object request with HMAC-SHA1 and streams the file through
 * ProgressBody. The stored host is state that outlives the upload: getFullUrl reads it later to
 * turn the returned object key into a full URL. The folder and name helpers build keys under the
 * current user's uid, with a millisecond timestamp as the file name.
 */
package com.zenvolix.shenai.oss

import android.util.Base64
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.mmkv.string
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.tools.LogKit
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import rxhttp.RxHttpPlugins
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 阿里云OSS上传：先从服务端取临时凭证(STS)，再按OSS的PUT Object接口上传
 */
@OptIn(ExperimentalStdlibApi::class)
object OssKit {
    private const val TAG = "OssKit"

    /**
     * STS凭证
     */
    data class StsToken(
        val accessKeyId: String,
        val accessKeySecret: String,
        val securityToken: String,
        val bucket: String,
        val host: String
    )

    /**
     * 上次凭证里的bucket地址，用于拼接对象的完整地址
     */
    private var ossHost by GlobalVar.obtain().appMMKV.string("key_oss_host")

    /**
     * AI报告图片的目录
     */
    val aiReportFolder: String
        get() = "ai_report/${UserMMKV.user?.uid}"

    /**
     * AI报告图片的文件名
     */
    val aiReportName: String
        get() = "${System.currentTimeMillis()}.jpg"

    fun getUserAvatarFolder(): String = "avatar/${UserMMKV.user?.uid}"

    /**
     * Each call reads the clock, so two calls within the same millisecond yield the same name.
     */
    fun getUserAvatarName(): String = "${System.currentTimeMillis()}.jpg"

    /**
     * 对象key转完整地址；已是http地址或还没有bucket地址时原样返回
     */
    fun getFullUrl(key: String?): String? {
        // Null, empty or already absolute keys come back unchanged.
        if (key.isNullOrEmpty() || key.startsWith("http://") || key.startsWith("https://")) return key
        // Until some fetched credential has stored a host, the bare key is returned.
        val host = ossHost ?: return key
        return host.trimEnd('/') + "/" + key.trimStart('/')
    }

    /**
     * 上传本地文件，成功返回对象key，失败返回null；onProgress为0到100
     */
    suspend fun uploadFile(folder: String, name: String, localPath: String, onProgress: (Int) -> Unit): String? {
        val file = File(localPath)
        // isFile is false both for a missing path and for a directory, so both fail before any
        // network call.
        if (!file.isFile) {
            LogKit.e(TAG, "no such file: $localPath")
            return null
        }
        return try {
            // A fresh credential is fetched for every upload, and the response is parsed into
            // StsToken; any failure here or in put lands in the catch below and yields null.
            val sts = getRequest("/tool/aliyun/getSTSToken", hashMapOf<String, Any?>())
                .toAwait(BaseRxHttp.wrapResultBodyDataParser<StsToken>(typeOf<StsToken>().javaType))
                .await()
            // The host is saved before uploading, so it stays stored even if put then fails.
            ossHost = sts.host
            val key = "$folder/$name"
            // put makes a blocking OkHttp call, so it runs on the IO dispatcher, and onProgress is
            // invoked on that IO thread.
            withContext(Dispatchers.IO) { put(sts, key, file, onProgress) }
            // The object key is returned rather than a URL; getFullUrl turns it into one.
            key
        } catch (e: Exception) {
            LogKit.e(TAG, "upload $localPath failed: ${e.message}")
            null
        }
    }

    private fun put(sts: StsToken, key: String, file: File, onProgress: (Int) -> Unit) {
        val contentType = "application/octet-stream"
        // OSS expects the Date header in GMT with English day and month names, hence the GMT zone
        // and Locale.US.
        val date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date())
        // String to sign, line by line: the verb, an empty Content-MD5, the content type, the
        // date, the security-token header in canonical form, then /bucket/key. The content type
        // and date must equal what is actually sent, which is why ProgressBody gets the same media
        // type and the header gets the same date string.
        val toSign = "PUT\n\n$contentType\n$date\nx-oss-security-token:${sts.securityToken}\n/${sts.bucket}/$key"
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(sts.accessKeySecret.toByteArray(), "HmacSHA1"))
        // NO_WRAP keeps the Base64 signature free of line breaks, which would otherwise break the
        // Authorization header.
        val signature = Base64.encodeToString(mac.doFinal(toSign.toByteArray()), Base64.NO_WRAP)
        val request = Request.Builder()
            .url(sts.host.trimEnd('/') + "/" + key)
            .header("Date", date)
            .header("x-oss-security-token", sts.securityToken)
            .header("Authorization", "OSS ${sts.accessKeyId}:$signature")
            .put(ProgressBody(file, contentType.toMediaType(), onProgress))
            .build()
        // use closes the response. Any non-2xx status throws, so uploadFile returns null.
        RxHttpPlugins.getOkHttpClient().newCall(request).execute().use {
            if (!it.isSuccessful) throw IllegalStateException("OSS answered ${it.code}")
        }
    }

    /**
     * Streams the file in 8 KiB chunks and reports a percentage after each chunk.
     */
    private class ProgressBody(
        private val file: File,
        private val type: MediaType,
        private val onProgress: (Int) -> Unit
    ) : RequestBody() {
        override fun contentType() = type

        /**
         * Giving the exact length lets OkHttp send a Content-Length header instead of chunked
         * encoding.
         */
        override fun contentLength() = file.length()

        override fun writeTo(sink: BufferedSink) {
            // coerceAtLeast(1) prevents division by zero. For an empty file the first read returns
            // -1, so onProgress is never called.
            val total = file.length().coerceAtLeast(1)
            var written = 0L
            file.inputStream().use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    sink.write(buffer, 0, read)
                    written += read
                    // Multiplying before dividing keeps integer precision: after the first 8192
                    // bytes of a 20000-byte file this gives 40. The same percentage may be
                    // reported more than once.
                    onProgress((written * 100 / total).toInt())
                }
            }
        }
    }
}

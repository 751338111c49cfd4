/*
 * Stand-in for the RxHttp library (rxhttp.*): the default parser behind toAwait<T>(). It reads
 * the whole body as T with Gson (a String target gets the body text as it is).
 */
package rxhttp.wrapper.parse

import com.google.gson.Gson
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type

class SimpleParser<T>(private val type: Type) : Parser<T> {
    @Suppress("UNCHECKED_CAST")
    override fun onParse(response: Response): T {
        val body = response.body?.string() ?: throw IOException("empty body")
        if (!response.isSuccessful) throw IOException("HTTP ${response.code}: $body")
        if (type == String::class.java) return body as T
        return Gson().fromJson(body, type)
    }
}

/*
 * Stand-in for the RxHttp library (rxhttp.*): the coroutine form of a request, written from the
 * app's callers (toAwait(parser), toAwait<T>(), await(), tryAwait()).
 */
package rxhttp

import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import rxhttp.wrapper.parse.Parser
import rxhttp.wrapper.parse.SimpleParser
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

interface Await<T> {
    suspend fun await(): T
}

fun <T> CallFactory.toAwait(parser: Parser<T>): Await<T> = object : Await<T> {
    override suspend fun await(): T {
        val call = newCall()
        return suspendCancellableCoroutine { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    continuation.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    val result = runCatching { response.use { parser.onParse(it) } }
                    result.onSuccess { continuation.resume(it) }
                        .onFailure { continuation.resumeWithException(it) }
                }
            })
        }
    }
}

@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> CallFactory.toAwait(): Await<T> = toAwait(SimpleParser<T>(typeOf<T>().javaType))

/**
 * Like await, but a failure gives null (handed to onCatch first) instead of throwing.
 */
suspend fun <T> Await<T>.tryAwait(onCatch: ((Throwable) -> Unit)? = null): T? {
    return try {
        await()
    } catch (e: kotlinx.coroutines.CancellationException) {
        throw e
    } catch (e: Throwable) {
        onCatch?.invoke(e)
        null
    }
}

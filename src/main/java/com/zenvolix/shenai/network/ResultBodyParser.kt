/*
 * Turns a response into ResultBodyData. parseResultBody rejects a non-2xx HTTP status and builds
 * the generic type for Gson, and the three parsers differ in what they return and in whether a
 * non-200 code throws. ResultBodyException extends IOException, so both HTTP and code failures
 * reach callers as an IOException.
 */
package com.zenvolix.shenai.network

import com.google.gson.reflect.TypeToken
import com.zenvolix.shenai.tools.JsonKit
import okhttp3.Response
import rxhttp.wrapper.annotation.Parser as ParserName
import rxhttp.wrapper.parse.Parser
import java.io.IOException
import java.lang.reflect.Type

/**
 * code不为200时抛出，msg为服务端的说明
 */
class ResultBodyException(val code: Int, message: String?) : IOException(message)

/**
 * 按 ResultBodyData<type> 解析响应体，HTTP状态码不是2xx时抛出
 */
internal fun <T> parseResultBody(response: Response, type: Type): ResultBodyData<T> {
    /**
     * The body is read before the status check, so it is consumed in either case.
     */
    val body = response.body?.string() ?: ""
    if (!response.isSuccessful) {
        // The HTTP status becomes code; for example, a 404 gives code 404 and the message HTTP
        // 404.
        throw ResultBodyException(response.code, "HTTP ${response.code}")
    }
    // typeOf<Boolean>() and the like give primitive classes, which cannot be type arguments
    val dataType = if (type is Class<*> && type.isPrimitive) type.kotlin.javaObjectType else type
    val bodyType = TypeToken.getParameterized(ResultBodyData::class.java, dataType).type
    return JsonKit.instance.fromJson(body, bodyType)
        ?: throw IOException("empty response body")
}

/**
 * 返回完整的 {code, msg, data}，code不为200时也不抛出
 */
class ResultBodyParser<T>(private val type: Type) : Parser<ResultBodyData<T>> {
    override fun onParse(response: Response): ResultBodyData<T> = parseResultBody(response, type)
}

/**
 * 返回data列表，code不为200时抛出 ResultBodyException，data为null时返回空列表
 */
class ResultBodyArrayParser<T>(private val type: Type) : Parser<List<T>> {
    override fun onParse(response: Response): List<T> {
        val elementType = if (type is Class<*> && type.isPrimitive) type.kotlin.javaObjectType else type
        // The element type is wrapped in List before parsing, so String gives
        // ResultBodyData<List<String>>.
        val listType = TypeToken.getParameterized(List::class.java, elementType).type
        val result = parseResultBody<List<T>>(response, listType)
        if (result.code != 200) throw ResultBodyException(result.code, result.msg)
        return result.data ?: emptyList()
    }
}

/**
 * 返回data，code不为200时抛出 ResultBodyException
 * （BaseRxHttp.wrapResultBodyDataParser 由此生成）
 */
@ParserName(name = "ResultBodyData")
class ResultBodyDataParser<T>(private val type: Type) : Parser<T> {
    @Suppress("UNCHECKED_CAST")
    override fun onParse(response: Response): T {
        val result = parseResultBody<T>(response, type)
        if (result.code != 200) throw ResultBodyException(result.code, result.msg)
        return result.data as T
    }
}

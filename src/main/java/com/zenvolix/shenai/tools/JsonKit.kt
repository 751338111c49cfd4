/*
 * Wraps one shared Gson instance to turn JSON text or parsed trees into objects and lists, and
 * objects back into JSON text. The list helpers either convert each array element with the reified
 * class, or give Gson a List type built by ParameterizedTypeImpl for a class known only at
 * runtime.
 */
package com.zenvolix.shenai.tools

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser

object JsonKit {
    /**
     * Json数据转换器
     */
    @JvmField
    val instance: Gson = Gson()

    fun getInstance(): Gson = instance

    /**
     * json转obj
     */
    inline fun <reified T> parseToObject(json: String): T = instance.fromJson(json, T::class.java)

    /**
     * json转obj
     */
    inline fun <reified T> parseToObject(element: JsonElement): T =
        instance.fromJson(element, T::class.java)

    /**
     * obj序列化为json
     */
    fun parseToJson(obj: Any): String = instance.toJson(obj)

    /**
     * json数组转list
     */
    inline fun <reified T> parseToList(json: String): ArrayList<T> {
        // asJsonArray throws if the text is not a JSON array, so "{}" fails instead of giving an
        // empty list.
        val element = JsonParser.parseString(json)
        val items = element.asJsonArray
        val result = ArrayList<T>()
        for (item in items) {
            // Each element is decoded with T's erased class, so a generic T loses its type
            // arguments.
            result.add(instance.fromJson(item, T::class.java))
        }
        return result
    }

    /**
     * json数组转list
     */
    fun <T> parseToList(json: String, itemClass: Class<T>): ArrayList<T> {
        // Passing List<itemClass> lets Gson decode the elements as itemClass instead of as untyped
        // maps.
        return instance.fromJson(
            json,
            ParameterizedTypeImpl(itemClass)
        )
    }

    /**
     * json数组转list
     */
    inline fun <reified T> parseToList(element: JsonElement): ArrayList<T> {
        val items = element.asJsonArray
        val result = ArrayList<T>()
        for (item in items) {
            result.add(instance.fromJson(item, T::class.java))
        }
        return result
    }
}

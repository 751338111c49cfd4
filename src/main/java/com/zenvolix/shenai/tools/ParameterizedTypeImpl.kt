/*
 * Describes List<clazz> as a reflection type with no owner, so Gson can build typed lists for a
 * class chosen at runtime.
 */
package com.zenvolix.shenai.tools

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl(var clazz: Class<*>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<Type> {
        return arrayOf(clazz)
    }

    override fun getOwnerType(): Type? {
        return null
    }

    override fun getRawType(): Type {
        return List::class.java
    }
}

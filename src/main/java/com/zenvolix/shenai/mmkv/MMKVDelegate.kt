/*
 * Property delegates over an MMKV instance: each read decodes the key afresh and each write
 * encodes it at once, with no in-memory copy. thisRef is ignored, so any holder can share a key.
 */
package com.zenvolix.shenai.mmkv

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 以属性委托读写存储中的字符串，写入null时删除
 */
fun MMKV.string(key: String, default: String? = null): ReadWriteProperty<Any?, String?> =
    object : ReadWriteProperty<Any?, String?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): String? = decodeString(key, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            // Removing instead of storing null means the next read returns default.
            if (value == null) removeValueForKey(key) else encode(key, value)
        }
    }

/**
 * An absent key reads as default, 0 unless given; there is no removal, so writing 0 stores 0.
 */
fun MMKV.long(key: String, default: Long = 0L): ReadWriteProperty<Any?, Long> =
    object : ReadWriteProperty<Any?, Long> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Long = decodeLong(key, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            encode(key, value)
        }
    }

fun MMKV.boolean(key: String, default: Boolean = false): ReadWriteProperty<Any?, Boolean> =
    object : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean = decodeBool(key, default)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            encode(key, value)
        }
    }

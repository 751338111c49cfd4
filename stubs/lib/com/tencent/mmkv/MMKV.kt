/*
 * Stand-in for MMKV (com.tencent.mmkv): the real library needs its native library, which cannot
 * load on the JVM. This one keeps each store in the platform SharedPreferences of the same name;
 * it has the members the app calls.
 */
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

/**
 * edit() is the SharedPreferences editor here, whose puts wait for commit or apply; MMKV's edit()
 * returns the store itself, which writes each put at once.
 */
class MMKV private constructor(private val prefs: SharedPreferences) : SharedPreferences by prefs {

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()

    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()

    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    fun decodeLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    /** Removes every key of this store. */
    fun clearAll() {
        prefs.edit().clear().commit()
    }

    /** The SharedPreferences.Editor form of clearAll. */
    fun clear(): SharedPreferences.Editor {
        clearAll()
        return prefs.edit()
    }

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun mmkvWithID(mmapID: String): MMKV {
            val ctx = context ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return MMKV(ctx.getSharedPreferences(mmapID, Context.MODE_PRIVATE))
        }
    }
}

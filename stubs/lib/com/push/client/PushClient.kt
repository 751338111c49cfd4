/*
 * Stand-in for the push vendor's client SDK (the vendor is not named anywhere in the app): it
 * registers this device once (a random device id) and keeps the account bound to it, both in
 * SharedPreferences. Only the members the app calls.
 */
package com.push.client

import android.content.Context
import java.util.UUID

object PushClient {
    private const val PREFS = "push_client"
    private var context: Context? = null

    fun init(context: Context) {
        this.context = context.applicationContext
        val prefs = prefs()
        if (prefs.getString("device_id", null) == null) {
            prefs.edit().putString("device_id", UUID.randomUUID().toString()).apply()
        }
    }

    private fun prefs() = (context ?: throw IllegalStateException("PushClient.init was not called"))
        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val deviceId: String? get() = prefs().getString("device_id", null)

    /** The account this device receives pushes for, or null. */
    val boundAccount: String? get() = prefs().getString("account", null)

    fun bindAccount(account: String) {
        prefs().edit().putString("account", account).apply()
    }

    /** Unbinds the account when it is the one bound; returns whether it was. */
    fun unbindAccount(account: String): Boolean {
        if (boundAccount != account) return false
        prefs().edit().remove("account").apply()
        return true
    }
}

/*
 * Keeps a User and a FamilyInfo as JSON strings in the user MMKV store, each with an in-memory
 * copy. Getters parse the stored JSON on first read and reuse the copy; setters write both.
 */
package com.zenvolix.shenai.mmkv

import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.entity.FamilyInfo
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.tools.JsonKit

object UserMMKV {
    private var userJson by GlobalVar.obtain().userMMKV.string("key_user")
    private var familyJson by GlobalVar.obtain().userMMKV.string("key_current_family")

    private var familyCache: FamilyInfo? = null
    private var userCache: User? = null

    fun isUserSelf() = family == null || family?.familyUserId == user?.uid

    var user: User?
        get() {
            try {
                // The stored JSON is parsed only while the cache is empty. A parse failure returns
                // null without caching anything, so the next read tries again.
                return userCache ?: return userJson?.let {
                    JsonKit.getInstance().fromJson(it, User::class.java)
                }.also { userCache = it }
            } catch (e: Exception) {
                return null
            }
        }
        set(value) {
            // Assigning null clears the stored JSON as well as the cache.
            userJson = if (value != null) JsonKit.parseToJson(value) else null
            userCache = value
        }

    var family: FamilyInfo?
        get() {
            try {
                return familyCache ?: return familyJson?.let {
                    JsonKit.getInstance().fromJson(it, FamilyInfo::class.java)
                }.also { familyCache = it }
            } catch (e: Exception) {
                return null
            }
        }
        set(value) {
            familyJson = if (value != null) JsonKit.parseToJson(value) else null
            familyCache = value
        }

    val currentUserUid: String?
        get() = family?.familyUserId ?: user?.uid
}

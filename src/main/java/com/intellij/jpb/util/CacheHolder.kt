/*
 * Memoizes values per string key in UserDataHolderBase storage: getValue runs the factory only
 * when nothing is stored for that key, and reset clears one key or all keys. Two private markers
 * keep cases apart: NO_DATA means nothing is stored, and NULL records that the factory returned
 * null so it is not run again.
 */
package com.intellij.jpb.util

import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase

/**
 * microCache
 */
class CacheHolder : UserDataHolderBase() {
    /**
     * Maps each name to a single Key so getValue and reset(key) use the same Key object; entries
     * stay in this map even after a reset.
     */
    private val keys: MutableMap<String, Key<Any>> = LinkedHashMap()

    /**
     * Drops all stored values but keeps the name-to-Key map, so later lookups reuse the same keys.
     */
    fun reset() {
        clearUserData()
    }

    fun <T> getValue(key: String, factory: () -> T?): T? {
        val theKey = keys.getOrPut(key) {
            @Suppress("UNCHECKED_CAST")
            Key<Any>(key)
        }

        // NO_DATA is the default returned when nothing is stored under the key.
        return when (val userData = theKey.get(this, NO_DATA)) {
            NO_DATA -> factory().also {
                if (it != null) {
                    putUserData(theKey, it)
                } else putUserData(theKey, NULL)
            }

            NULL -> null
            else -> userData as T
        }
    }

    fun reset(key: String) {
        // it should be safe because we use unique exemplar of Key
        @Suppress("UNCHECKED_CAST")
        val k = keys[key] as? Key<Any> ?: return
        this.removeUserData(k)
    }

    private fun <T> UserDataHolder.removeUserData(key: Key<T>): T? {
        val data = getUserData(key)
        putUserData(key, null)
        return data
    }

    companion object {
        private val NO_DATA = Any()
        private val NULL = Any()
    }
}

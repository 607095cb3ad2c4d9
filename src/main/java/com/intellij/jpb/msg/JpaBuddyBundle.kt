package com.intellij.jpb.msg

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.JpaBuddyBundle"

/**
 * The plug-in's own texts, from messages/JpaBuddyBundle.properties.
 */
object JpaBuddyBundle : DynamicBundle(BUNDLE) {

    @JvmStatic
    @Nls
    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = getMessage(key, *params)

    /**
     * The text followed by a colon, as a label before a field.
     */
    @JvmStatic
    @Nls
    fun messageWithColon(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any?): String = message(key, *params) + ":"
}

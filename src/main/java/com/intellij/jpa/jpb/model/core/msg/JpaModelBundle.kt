package com.intellij.jpa.jpb.model.core.msg

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.JpaModelBundle"

/**
 * Texts of the model module (entity, attribute and repository dialogs, palettes, validations),
 * from messages/JpaModelBundle.properties.
 */
object JpaModelBundle : DynamicBundle(BUNDLE) {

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

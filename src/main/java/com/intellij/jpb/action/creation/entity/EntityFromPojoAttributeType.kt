/*
 * Lists how a POJO attribute is carried into the entity: left transient, mapped to a new class or
 * mapped to an existing one, and toString returns each constant's localized caption.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpb.msg.JpaBuddyBundle
import org.jetbrains.annotations.Nls

enum class EntityFromPojoAttributeType(@field:Nls val caption: String) {
    TRANSIENT(JpaBuddyBundle.message("EntityFromPojoAttributeType.TRANSIENT")),
    NEW_CLASS(JpaBuddyBundle.message("EntityFromPojoAttributeType.NEW_CLASS")),
    EXISTING_CLASS(JpaBuddyBundle.message("EntityFromPojoAttributeType.EXISTING_CLASS"));

    @Nls
    override fun toString(): String {
        return caption
    }
}

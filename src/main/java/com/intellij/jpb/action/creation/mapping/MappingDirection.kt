/*
 * Names the three kinds of mapper method and gives each a display title from the message bundle;
 * the when is exhaustive, so a new constant needs its own title.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpb.msg.JpaBuddyBundle

enum class MappingDirection {
    FROM_ENTITY_TO_DTO,
    FROM_DTO_TO_ENTITY,
    UPDATE_ENTITY_FROM_DTO;

    fun getTitle(): String {
        return when (this) {
            FROM_ENTITY_TO_DTO -> JpaBuddyBundle.message("mapper.naming.to.dto")
            FROM_DTO_TO_ENTITY -> JpaBuddyBundle.message("mapper.naming.to.entity")
            UPDATE_ENTITY_FROM_DTO -> JpaBuddyBundle.message("mapper.naming.update")
        }
    }
}

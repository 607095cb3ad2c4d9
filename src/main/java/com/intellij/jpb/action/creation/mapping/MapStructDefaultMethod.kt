/*
 * Lists three MapStruct mapper method kinds: to DTO, to entity, partial update.
 */
package com.intellij.jpb.action.creation.mapping

enum class MapStructDefaultMethod {
    TO_DTO,
    TO_ENTITY,
    PARTIAL_UPDATE
}

/*
 * Chooses whether DTOs, projections, or both are included.
 */
package com.intellij.jpb.action.creation.mapping

enum class IncludeType {
    DTO,
    PROJECTION,
    DTO_AND_PROJECTION
}

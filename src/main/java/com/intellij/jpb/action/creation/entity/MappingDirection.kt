/*
 * Direction a mapper method converts: into an entity or out of one.
 */
package com.intellij.jpb.action.creation.entity

enum class MappingDirection {
    TO_ENTITY,
    FROM_ENTITY
}

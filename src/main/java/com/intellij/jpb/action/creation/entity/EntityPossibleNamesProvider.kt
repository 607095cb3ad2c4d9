package com.intellij.jpb.action.creation.entity

/**
 * Gets possible entity names for DTO name.
 */
fun interface EntityPossibleNamesProvider {

    /**
     * Gets possible entity names for DTO name.
     */
    fun getPossibleEntityNamesForDtoName(dtoClassName: String): Set<String>
}

/*
 * Names a MapStruct component model; toString gives the lowercase name, and an empty one for
 * DEFAULT.
 */
package com.intellij.jpb.action.creation.mapping

enum class MapStructComponentModel(private val modelName: String) {
    SPRING("spring"),
    CDI("cdi"),
    DEFAULT("");

    override fun toString(): String {
        return modelName
    }
}

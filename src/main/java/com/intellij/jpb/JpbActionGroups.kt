/*
 * Holds constant string identifiers for structure view action groups: two new-item groups (one
 * without a separator), a toolbar group and a popup group.
 */
package com.intellij.jpb

object JpbActionGroups {
    const val STRUCTURE_VIEW_NEW = "com.intellij.jpb.structure.new"
    const val STRUCTURE_VIEW_NEW_NO_SEPARATOR = "JpbStructureNewNoSeparator"
    const val STRUCUTRE_VIEW_TOOLBAR = "com.intellij.jpb.structure.toolbar"
    const val STRUCUTRE_VIEW_POPUP = "com.intellij.jpb.structure.popup"
}

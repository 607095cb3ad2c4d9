/*
 * Defines what a tool-window state decides: palette and inspector availability for each file,
 * where the structure view goes, and four editor toolbars that are shown unless an implementation
 * overrides them.
 */
package com.intellij.jpb.ui.toolwindow.state

import com.intellij.psi.PsiFile

interface JpaToolWindowState {

    val id: String

    fun isPaletteAvailable(file: PsiFile): Boolean

    fun isInspectorAvailable(file: PsiFile): Boolean

    fun isStructureUnifiedToolWindow(): Boolean

    fun isStructureSeparateToolWindow(): Boolean

    fun isEntityEditorToolBarAvailable(): Boolean = true

    fun isLiquibaseEditorToolBarAvailable(): Boolean = true

    fun isRepositoryEditorToolBarAvailable(): Boolean = true

    fun isSqlEditorToolBarAvailable(): Boolean = true
}

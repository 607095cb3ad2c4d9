/*
 * Disables the palette, the inspector and both structure tool window modes for every file. Its
 * constant ID is the key the state manager looks it up by.
 */
package com.intellij.jpb.ui.toolwindow.state

import com.intellij.psi.PsiFile

class ProJpaState : JpaToolWindowState {

	override val id: String
		get() = ID

	override fun isPaletteAvailable(file: PsiFile): Boolean = false

	override fun isInspectorAvailable(file: PsiFile): Boolean = false

	override fun isStructureUnifiedToolWindow(): Boolean = false

	override fun isStructureSeparateToolWindow(): Boolean = false

	companion object {
		const val ID: String = "ProJpaState"
	}
}

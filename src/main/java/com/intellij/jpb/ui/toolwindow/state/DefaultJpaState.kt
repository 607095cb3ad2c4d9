/*
 * Supplies fixed answers that don't depend on the file. The palette and inspector are always
 * available, the structure goes in a separate tool window, and the interface's toolbar defaults
 * stay as they are.
 */
package com.intellij.jpb.ui.toolwindow.state

import com.intellij.jpa.jpb.model.core.util.SkipObfuscation
import com.intellij.psi.PsiFile

@SkipObfuscation
open class DefaultJpaState : JpaToolWindowState {

    companion object {
        const val ID = "com.intellij.jpa.jpb.model.ui.toolwindow.state.DefaultJpaState"
    }

    override val id get() = ID
    override fun isPaletteAvailable(file: PsiFile): Boolean = true
    override fun isInspectorAvailable(file: PsiFile): Boolean = true
    override fun isStructureUnifiedToolWindow(): Boolean = false
    override fun isStructureSeparateToolWindow(): Boolean = true
}

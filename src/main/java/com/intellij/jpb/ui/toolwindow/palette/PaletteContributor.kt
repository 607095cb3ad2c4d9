/*
 * Contract for the extension point under EP_NAME: accepts tells whether a contributor handles a
 * session, and findItems supplies its palette items.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

interface PaletteContributor {

    fun accepts(session: PaletteModelResolveSession): Boolean

    fun findItems(session: PaletteModelResolveSession): List<Item>

    /**
     * This returns false unless a contributor overrides it.
     */
    fun updateOnPsiChange(psiFile: PsiFile, editor: Editor): Boolean {
        return false
    }

    companion object {
        val EP_NAME = ExtensionPointName.create<PaletteContributor>("com.intellij.jpb.paletteContributor")
    }
}

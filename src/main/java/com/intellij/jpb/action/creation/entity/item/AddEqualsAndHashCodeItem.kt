/*
 * Palette item in the utilities category that runs an equals/hashCode generation handler on a file
 * open in an editor. actionPerformed does nothing unless the file is a PsiClassOwner and already
 * has an open editor. Subclasses can supply a different handler by overriding
 * getEqualsAndHashCodeHandler.
 */
package com.intellij.jpb.action.creation.entity.item

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.action.creation.entity.JpabGenerateEqualsAndHashCodeHandler
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile

import javax.swing.Icon

open class AddEqualsAndHashCodeItem(icon: Icon) :
        Item(ItemComponentsStore.UTILITIES_CATEGORY, icon) {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Files that do not own classes are ignored without any message.
        if (psiFile is PsiClassOwner) {
            val equalsAndHashCodeHandler = getEqualsAndHashCodeHandler(insertToCaretPosition)
            // The handler is built before this lookup, but if no editor is open for the file, the
            // method returns without invoking it.
            val editor = psiFile.findExistingEditor() ?: return
            equalsAndHashCodeHandler.invoke(project, editor, psiFile)
        }
    }

    /**
     * insertToCaretPosition is passed unchanged to the handler's constructor.
     */
    protected open fun getEqualsAndHashCodeHandler(insertToCaretPosition: Boolean) = JpabGenerateEqualsAndHashCodeHandler(insertToCaretPosition)

    override fun getCaption(): String = JpaModelBundle.message("JpaPalette.equalsAndHashCode")
}

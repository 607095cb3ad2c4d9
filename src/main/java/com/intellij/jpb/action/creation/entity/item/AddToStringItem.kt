/*
 * Palette item in the utilities category that runs a toString generation handler on a file that
 * already has an open editor. Subclasses can replace the handler through getToStringActionHandler.
 */
package com.intellij.jpb.action.creation.entity.item

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.action.creation.entity.JpabGenerateToStringActionHandler
import com.intellij.jpb.ui.toolwindow.palette.ItemComponentsStore
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

import javax.swing.Icon

open class AddToStringItem(icon: Icon) :
        Item(ItemComponentsStore.UTILITIES_CATEGORY, icon) {
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        // Unlike the equals/hashCode item, this does not check the file type; an open editor is
        // the only precondition.
        val editor = psiFile.findExistingEditor() ?: return
        val handler = getToStringActionHandler(insertToCaretPosition)
        handler.invoke(project, editor, psiFile)
    }

    /**
     * insertToCaretPosition is passed unchanged to the handler's constructor.
     */
    protected open fun getToStringActionHandler(insertToCaretPosition: Boolean) = JpabGenerateToStringActionHandler(insertToCaretPosition)

    override fun getCaption(): String = JpaModelBundle.message("JpaPalette.toString")
}

/*
 * A palette entry in the add-attribute category that opens a ReColumnsDialog for the class at the
 * caret of the active text editor. Its ordering keeps it after the other entries of its category.
 */
package com.intellij.jpb.re.toolwindow.palette.item

import com.intellij.icons.AllIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.palette.item.AddAttributeItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import com.intellij.re.ui.ReColumnsDialog

import javax.swing.Icon

class ReColumnsItem : Item(AddAttributeItem.CATEGORY) {
    companion object {
        val INSTANCE = ReColumnsItem()
    }

    override fun getCaption(): String {
        return JpaBuddyBundle.message("from.db")
    }

    /**
     * Does nothing when the selected editor is not a text editor or no class is selected at the
     * caret.
     */
    override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
        val editor = FileEditorManager.getInstance(project).selectedEditor
        if (editor !is TextEditor) return
        val selectedEditor = editor.editor
        val entityClass: PsiClass = SUastUtils.getSelectedClass(psiFile, selectedEditor) ?: return
        val dialog = ReColumnsDialog(project, entityClass)
        dialog.show()
    }

    override fun getIcon(): Icon {
        return AllIcons.Nodes.DataColumn
    }

    /**
     * A positive result sorts this entry after any other entry of the same category that is not
     * INSTANCE; entries from other categories are ordered by the base class.
     */
    override fun compareTo(other: Item): Int {
        return if (other.category == category && other != INSTANCE) {
            return Int.MAX_VALUE
        } else {
            super.compareTo(other)
        }
    }
}

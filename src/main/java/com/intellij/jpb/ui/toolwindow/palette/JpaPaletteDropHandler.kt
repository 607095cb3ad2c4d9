/*
 * Lets an editor accept both ordinary file drops and palette items dragged from JpaPalette. Flavor
 * checks and drops involving files go to the base FileDropHandler. Otherwise the dragged Item is
 * unwrapped from the AtomicReference carried under JpaPalette.WRAP_DATA_FLOWER and passed to
 * JpaPalette.addItemToSource.
 */
package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.ide.dnd.FileCopyPasteUtil
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.impl.EditorWindow
import com.intellij.openapi.fileEditor.impl.text.FileDropHandler
import com.intellij.openapi.project.Project
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.util.concurrent.atomic.AtomicReference

class JpaPaletteDropHandler(editor: Editor, private val jpaPalette: JpaPalette) : FileDropHandler(editor) {

    override fun canHandleDrop(transferFlavors: Array<out DataFlavor>): Boolean {
        // Flavors the base handler supports are accepted before the palette flavor is looked for.
        if (super.canHandleDrop(transferFlavors)) {
            return true
        }
        transferFlavors.forEach { flavor ->
            if (flavor == JpaPalette.WRAP_DATA_FLOWER) {
                return true
            }
        }
        return false
    }

    override fun handleDrop(t: Transferable, project: Project?, editorWindow: EditorWindow?) {
        // Without a project the drop is ignored.
        project ?: return

        val fileList = FileCopyPasteUtil.getFileList(t)
        // A transfer that carries a file list is treated as a file drop, even if it also carries a
        // palette item.
        if (fileList != null) {
            super.handleDrop(t, project, editorWindow)
            return
        }

        // If the data is not an AtomicReference, or its content below is not an Item, the drop
        // ends silently.
        val reference = t.getTransferData(JpaPalette.WRAP_DATA_FLOWER) as? AtomicReference<*> ?: return
        val item = reference.get() as? Item ?: return
        jpaPalette.addItemToSource(item, true)
    }
}

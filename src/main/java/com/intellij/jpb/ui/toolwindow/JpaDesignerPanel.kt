/*
 * Hosts the designer tool window content: a palette above an inspector in a vertical splitter,
 * with a toolbar. The available property checks the first selected editor file under read access
 * and yields an AvailableModel. The activate method then binds or detaches each part and puts it
 * into, or removes it from, the splitter. The visibility checks read the splitter slots, and
 * isInspectorInvisible applies them from outside through the project's tool window.
 */
package com.intellij.jpb.ui.toolwindow

import com.intellij.jpb.ui.toolwindow.inspector.JpaInspector
import com.intellij.jpb.ui.toolwindow.palette.JpaPalette
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiManager
import com.intellij.ui.OnePixelSplitter
import com.intellij.util.concurrency.ThreadingAssertions
import kotlin.jvm.JvmStatic

class JpaDesignerPanel(val project: Project) : SimpleToolWindowPanel(true, true) {
    private val fileEditorManager = FileEditorManager.getInstance(project)

    /**
     * Vertical split: the palette gets about a third of the height at first, and the user's
     * proportion is saved under the key set below.
     */
    val splitter = OnePixelSplitter(true, 0.33f)

    val palette: JpaPalette = JpaPalette(project)

    val inspector = JpaInspector(project)

    init {
        emptyText.text = "Designer unsupported for the file"
        splitter.firstComponent = palette
        splitter.secondComponent = inspector
        splitter.splitterProportionKey = "JpaDesignerPanel.SplitterProportionKey"
        setContent(splitter)
        toolbar = JpaToolWindowManager.getInstance(project)
            .createToolbar(this)
    }

    /**
     * An unavailable part is deactivated with null and taken out of its splitter slot, so the
     * visibility properties then report it hidden.
     */
    fun activate(editor: EditorEx, isAvailableModel: AvailableModel) {
        if (isAvailableModel.isPaletteAvailable) {
            palette.activate(editor)
            splitter.firstComponent = palette
        } else {
            palette.activate(null)
            splitter.firstComponent = null
        }
        if (isAvailableModel.isInspectorAvailable) {
            inspector.activate(editor)
            // Setting null first means the inspector is re-inserted, not assigned to the slot it
            // may already hold.
            splitter.secondComponent = null
            splitter.secondComponent = inspector
        } else {
            inspector.activate(null)
            splitter.secondComponent = null
        }
    }

    /**
     * Both slots are checked, so the result does not depend on which slot holds the palette.
     */
    val isPaletteVisible: Boolean
        get() = splitter.firstComponent is JpaPalette || splitter.secondComponent is JpaPalette

    val isInspectorVisible: Boolean
        get() = splitter.firstComponent is JpaInspector || splitter.secondComponent is JpaInspector

    /**
     * Built only through create or UNAVAILABLE_INSTANCE. Each flag is ANDed with its registry key,
     * so create(true, true) with the inspector key off gives palette true and inspector false.
     */
    class AvailableModel private constructor(val isPaletteAvailable: Boolean, val isInspectorAvailable: Boolean) {

        companion object {
            val UNAVAILABLE_INSTANCE: AvailableModel = AvailableModel(false, false)

            fun create(isPaletteAvailable: Boolean, isInspectorAvailable: Boolean): AvailableModel {
                return AvailableModel(
                    Registry.`is`("jpa.buddy.registry.key.enable.palette.tool.window") && isPaletteAvailable,
                    Registry.`is`("jpa.buddy.registry.key.enable.inspector.tool.window") && isInspectorAvailable
                )
            }
        }
    }

    val available: AvailableModel
        get() {
            // The PSI lookup below needs read access, so callers must hold a read lock.
            ThreadingAssertions.assertReadAccess()
            val toolWindowManager = JpaToolWindowManager.getInstance(project)
            if (!toolWindowManager.isToolWindowAvailable()) {
                return AvailableModel.UNAVAILABLE_INSTANCE
            }
            val selectedFiles = fileEditorManager.selectedFiles
            if (selectedFiles.isEmpty()) {
                return AvailableModel.UNAVAILABLE_INSTANCE
            }
            // Only the first selected file decides availability.
            val virtualFile = selectedFiles[0]
            val file = if (virtualFile != null && virtualFile.isValid)
                PsiManager.getInstance(project).findFile(virtualFile) else null
            // Files that are missing, invalid or not writable make both parts unavailable.
            if (file != null && file.isWritable) {
                return AvailableModel.create(
                    palette.isAvailableToolWindow(file),
                    inspector.isAvailableToolWindow(file)
                )
            }
            return AvailableModel.UNAVAILABLE_INSTANCE
        }

    companion object {
        @JvmStatic
        fun isInspectorInvisible(project: Project): Boolean {
            val toolWindow = JpaToolWindowManager.getToolWindow(project) ?: return true
            val jpaToolWindow = toolWindow.toolWindow
            if (!jpaToolWindow.isVisible) {
                return true
            }
            val content = jpaToolWindow.contentManager.selectedContent
            val component = content?.component
            return component !is JpaDesignerPanel || !component.isInspectorVisible
        }
    }
}

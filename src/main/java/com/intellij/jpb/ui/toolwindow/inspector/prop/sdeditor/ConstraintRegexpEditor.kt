/*
 * A table cell editor for a constraint's regular expression, using a single-line regexp field. The
 * field text is loaded from the item's cached value and is returned as the editor value. Enter
 * commits the text through stopEditing and Escape cancels. Each call to getComponent wraps the
 * field in a new panel with zero insets.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpa.jpb.model.ui.ptable.BaseComponentEditor
import com.intellij.jpb.ui.SRegexpField
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint.ConstraintRegexpItem
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBPanel
import java.awt.event.KeyEvent
import javax.swing.BorderFactory
import javax.swing.JComponent
import javax.swing.KeyStroke
import net.miginfocom.layout.CC
import net.miginfocom.layout.LC
import net.miginfocom.swing.MigLayout

class ConstraintRegexpEditor(project: Project) : BaseComponentEditor<ConstraintRegexpItem>() {
    // Single-line regexp field without its own border, embedded into the table cell
    val field: SRegexpField = object : SRegexpField(EditorFactory.getInstance().createDocument(""), project) {
        override fun updateBorder(editor: EditorEx) {
            border = BorderFactory.createEmptyBorder()
        }

        override fun isOnLineMode(): Boolean = true
    }

    init {
        // The key bindings are registered once, at construction, and stay attached to the shared
        // field.
        initKeyboardActions()
    }

    override fun getComponent(): JComponent {
        val migLayout =
            MigLayout(LC().insets("0px").fill().hideMode(3).noGrid())
        val panel = JBPanel<JBPanel<*>>(migLayout)
        // growX stretches the field across the cell width, with no gap around it.
        panel.add(field, CC().growX().gap("0px"))
        return panel
    }

    fun initKeyboardActions() {
        field.registerKeyboardAction(
            { stopEditing(field.text) },
            KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        )
        field.registerKeyboardAction(
            { cancelCellEditing() },
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        )
    }

    override fun getValue(): Any {
        return field.text
    }

    override fun setProperty(propertyItem: ConstraintRegexpItem) {
        // A null cached value shows as an empty field, so getValue then returns "".
        field.text = propertyItem.cachedValue as String? ?: ""
    }
}

/*
 * Base class for editors that take column names as completion-backed text with an ellipsis action.
 * The action asks the subclass's getTableClass for the table's class and opens a
 * ChooseTableColumnsEditor seeded with the current text. On OK, it commits the chosen columns
 * joined with ", ".
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.util.TextFieldCompletionProvider

abstract class JpaColumnNamesEditor<T : TextFieldCompletionProvider>(project: Project) :
    AutocompleteEditorWithAction<T>(project) {

    override fun getAction(): SFieldWithActions.FieldAction {
        return ChooseTableColumnAction()
    }

    inner class ChooseTableColumnAction : SFieldWithActions.FieldAction(
        "ChooseTableColumnAction",
        JpaBuddyBundle.message("choose.table.columns"),
        AllIcons.General.Ellipsis,
    ) {
        override fun actionPerformed(e: AnActionEvent) {
            // When the table class is null, the dialog does not open; a null myPropertyItem throws
            // at this point.
            getTableClass(myPropertyItem!! as InspectorModelItem<*, *>)?.let { entityClass ->
                val current = (editorComponent.field as STextFieldWithCompletion).text
                val editor = ChooseTableColumnsEditor(project, entityClass, current, emptyList(), true)
                if (editor.showAndGet()) {
                    stopEditing(editor.selectedColumns.joinToString(", "))
                }
            }
        }
    }

    protected abstract fun getTableClass(propertyItem: InspectorModelItem<*, *>): PsiClass?
}

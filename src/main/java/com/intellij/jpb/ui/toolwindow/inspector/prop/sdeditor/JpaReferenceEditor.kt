/*
 * Edits a property that names another element: an autocompleting field lists the item's option
 * display strings, and an arrow button navigates to the element the typed text resolves to.
 * setProperty refreshes the completion list each time a property is shown, while
 * GoToReferenceElementAction reads the field text at click time and asks the current item to
 * resolve it, showing a notification instead of navigating when nothing resolves.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.ReferenceOptionsTableItem
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.util.PsiNavigateUtil

/**
 * Field with autocompletion.
 * Has a button that goes to the jpb element if the attribute was resolved
 *
 */
class JpaReferenceEditor(project: Project?) : TextFieldEditor<SdAutoCompleteComboBoxWithActions>(project) {
    /**
     * The go-to action is handed to the combo box when it is built, so the button is present for
     * every property this editor shows.
     */
    override fun createEditorComponent(): SdAutoCompleteComboBoxWithActions {
        return SdAutoCompleteComboBoxWithActions(
                project,
                this,
                JpaBuddyBundle.message("action.select.item.text"),
                GoToReferenceElementAction()
        )
    }

    override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
        super.setProperty(propertyItem)

        // Items that are not an OptionsTableItem, or have no presentation map, get an empty
        // completion list.
        val autocompleteModels = (propertyItem as? OptionsTableItem<*>)?.optionsToPresentation?.values ?: emptyList()

        editorComponent.setAutoCompletionItems(autocompleteModels)
    }

    //=========================
    // Go to reference element
    //=========================
    inner class GoToReferenceElementAction : SFieldWithActions.FieldAction(
            "goToReference",
            JpaBuddyBundle.message("go.to.reference.element"),
            AllIcons.General.ArrowRight
    ) {
        override fun actionPerformed(e: AnActionEvent) {
            val propertyItem = myPropertyItem
            // Only a ReferenceOptionsTableItem can resolve text, so for other item types the
            // button does nothing.
            if(propertyItem !is ReferenceOptionsTableItem) return

            val reference = editorComponent.text
            // Null or blank text is ignored without any notification.
            if (reference.isNullOrBlank()) return

            val element = propertyItem.resolve(reference)

            if (element == null) {
                HNotificationManager.getInstance(project).showNotification(
                        JpaBuddyBundle.message("unresolved.reference", reference)
                )
            } else {
                PsiNavigateUtil.navigate(element)
            }
        }
    }
}

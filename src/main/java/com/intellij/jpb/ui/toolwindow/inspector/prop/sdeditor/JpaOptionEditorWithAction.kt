/*
 * Edits an inspector property whose value is picked from a map of options shown as display strings
 * in an autocompleting combo box with action buttons. setProperty computes the option map on a
 * pooled thread, then on the UI thread fills the completion list, stores the map and installs any
 * action an OptionsWithActionTableItem offers. When editing ends, typed text is mapped back to its
 * option key before committing, while the action's callback commits its chosen value directly.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsTableItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.OptionsWithActionTableItem
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.ui.TextAccessor
import com.intellij.ui.TextFieldWithAutoCompletion
import java.awt.event.FocusEvent
import java.awt.event.FocusListener

class JpaOptionEditorWithAction(project: Project?) : TextFieldEditor<SdAutoCompleteComboBoxWithActions>(project) {
    /**
     * Maps option values to their display strings; it is replaced only in setProperty for an
     * OptionsWithActionTableItem and stays empty otherwise.
     */
    var options: MutableMap<Any, String> = mutableMapOf()
    lateinit var field: SdAutoCompleteComboBoxWithActions

    /**
     * Reverse lookup by display text: returns the key of the first entry whose string matches, or
     * null for text matching no option.
     */
    private fun getValueBySelection(selection: String?): Any? {
        return options.entries.find { it.value == selection }?.key
    }

    /**
     * Strings are taken as display text and turned into keys, while other values, such as those
     * from the action callback, pass through unchanged. Null or blank text commits null, so
     * clearing the field clears the value.
     */
    override fun stopEditing(newValue: Any?) {
        var value = newValue
        if (newValue is String) {
            value = getValueBySelection(newValue)
        }

        // Unknown non-blank text is not committed
        if (value != null || (newValue as? String)?.isNotBlank() != true) {
            val finalValue = value

            // The base stopEditing runs later on the write thread, and only when commitValue
            // returns true.
            if (commitValue(finalValue)) {
                ApplicationManager.getApplication().invokeLaterOnWriteThread {
                    super.stopEditing(finalValue)
                }
            }
        }
    }

    /**
     * Reads the current text of the editor and sends it through the text-to-key step above; it
     * does nothing once the edit is already committed.
     */
    override fun stopEditing() {
        if (!isCommitted) {
            (editorComponent as? TextAccessor)?.text?.let {
                stopEditing(it)
            }
        }
    }

    override fun createEditorComponent(): SdAutoCompleteComboBoxWithActions {
        field = SdAutoCompleteComboBoxWithActions(
                project,
                this,
                JpaBuddyBundle.message("action.select.item.text")
        )

        field.addFocusListener(object :FocusListener{
            // Placing the caret after the last character on focus makes typed text append to the
            // value already shown.
            override fun focusGained(e: FocusEvent) {
                val field = field.field as TextFieldWithAutoCompletion<*>
                field.caretModel.moveToOffset(field.document.textLength)
            }

            override fun focusLost(e: FocusEvent) {
            }
        })

        return field
    }

    override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
        super.setProperty(propertyItem)

        val application = ApplicationManager.getApplication()
        // The option map is read off the UI thread; propertyItem must be an OptionsTableItem, and
        // a null map ends the update.
        application.executeOnPooledThread {
            @Suppress("UNCHECKED_CAST")
            val options = (propertyItem as OptionsTableItem<*>).optionsToPresentation as? Map<Any, String>
                    ?: return@executeOnPooledThread
            val autocompleteModels = options.values
            // Component changes are posted back to the UI thread.
            application.invokeLater {
                editorComponent.setAutoCompletionItems(autocompleteModels)
                (propertyItem as? OptionsWithActionTableItem<*>)?.let {
                    it.renderer?.let { editorComponent.setRenderer(it) }

                    // Clearing before putAll keeps keys from an earlier setProperty call from
                    // lingering.
                    this.options.clear()
                    this.options.putAll(options)

                    // The callback hands the selected value to stopEditing, where a non-String
                    // value skips the lookup; a null action ends the update here.
                    val action = (propertyItem as OptionsWithActionTableItem<Any?>).getAction { selected ->
                        stopEditing(selected)
                    } ?: return@invokeLater
                    // Removing by id before adding keeps repeated setProperty calls from stacking
                    // the same button.
                    editorComponent.removeActionButton(action.id)
                    editorComponent.addAction(action)
                    editorComponent.updateActions()
                }

            }
        }
    }
}

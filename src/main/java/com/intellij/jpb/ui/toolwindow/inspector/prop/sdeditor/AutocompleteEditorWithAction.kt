/*
 * Abstract inspector editor whose text field offers completion from a provider that a subclass
 * supplies, next to one extra field action. The component is built from the two abstract hooks.
 * Each time a property is set, the provider is taken back from the field and passed to
 * initProvider, so a subclass can fit it to that property.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpa.jpb.model.ui.swing.SFieldWithActions
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.openapi.project.Project
import com.intellij.util.TextFieldCompletionProvider
import javax.swing.JComponent

abstract class AutocompleteEditorWithAction<T : TextFieldCompletionProvider>(
    project: Project
) : TextFieldEditor<SFieldWithActionsTextAccessor<STextFieldWithCompletion>>(project) {

    protected abstract fun getCompletionProvider(): T
    protected abstract fun getAction(): SFieldWithActions.FieldAction

    override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
        super.setProperty(propertyItem)
        @Suppress("UNCHECKED_CAST")
        val provider = editorComponent.field.provider as T
        initProvider(provider, propertyItem)
    }

    override fun createEditorComponent(): SFieldWithActionsTextAccessor<STextFieldWithCompletion> {
        return SFieldWithActionsTextAccessor(
            STextFieldWithCompletion(project, getCompletionProvider(), true) as JComponent,
            arrayOf(getAction())
        )
    }

    protected open fun initProvider(provider: T, propertyItem: InspectorModelItem<*, *>) {

    }
}

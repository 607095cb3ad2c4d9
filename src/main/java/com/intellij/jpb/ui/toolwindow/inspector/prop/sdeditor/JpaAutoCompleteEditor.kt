/*
 * Base class for text-field property editors with completion. The field is built around the
 * provider that the subclass returns. Each time a property is bound, the subclass may configure
 * that provider for the item.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.openapi.project.Project
import com.intellij.util.TextFieldCompletionProvider

abstract class JpaAutoCompleteEditor<T: TextFieldCompletionProvider>(
    project: Project
) : TextFieldEditor<STextFieldWithCompletion>(project) {

    override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
        super.setProperty(propertyItem)
        // This runs after super.setProperty so the item is already bound. The cast relies on the
        // field holding the provider from getCompletionProvider.
        initProvider(editorComponent.provider as T, propertyItem)
    }

    override fun createEditorComponent(): STextFieldWithCompletion {
        return STextFieldWithCompletion(project, getCompletionProvider(), true)
    }

    protected abstract fun getCompletionProvider(): T

    /**
     * Does nothing by default. Override it to give the provider data specific to the item.
     */
    protected open fun initProvider(provider: T, propertyItem: InspectorModelItem<*, *>) {
    }
}

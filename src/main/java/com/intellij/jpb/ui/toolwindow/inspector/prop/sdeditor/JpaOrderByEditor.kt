/*
 * Edits an order-by attribute setting whose completion comes from a fresh
 * OrderByCompletionProvider, which is then bound to the attribute being inspected.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.openapi.project.Project
import com.intellij.util.TextFieldCompletionProvider

class JpaOrderByEditor(project: Project) : JpaAutoCompleteEditor<TextFieldCompletionProvider>(project) {
    /**
     * Binding happens only when the item wraps an entity attribute model with a non-null attr()
     * and the provider is an OrderByCompletionProvider; otherwise the provider is left unbound.
     */
    override fun initProvider(provider: TextFieldCompletionProvider, propertyItem: InspectorModelItem<*, *>) {
        ((propertyItem as? AttributeItem<*>)?.model as? AttributeItem.EntityAttributeInspectorModel)?.attr()?.let {
            (provider as? OrderByCompletionProvider)?.setAttribute(it)
        }
    }

    override fun getCompletionProvider(): TextFieldCompletionProvider {
        return OrderByCompletionProvider()
    }
}

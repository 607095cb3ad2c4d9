/*
 * Gives an inspector text field code completion whose suggestions come from a subclass through
 * getAutocompletionItems. createEditorComponent builds the provider and binds it to that method.
 * setProperty then gives the provider the entity of the edited item, so each completion request
 * asks for items for that entity.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.InspectorModelItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.openapi.project.Project
import com.intellij.util.TextFieldCompletionProvider

abstract class JpaEntityAttributeAutocompletionEditor(project: Project
) : TextFieldEditor<STextFieldWithCompletion>(project) {

    /**
     * Assigned only in createEditorComponent; setProperty reads it, so the component must be
     * created first.
     */
    lateinit var provider: CompletionProvider

    override fun createEditorComponent(): STextFieldWithCompletion {
        provider = CompletionProvider(project, ::getAutocompletionItems)
        return STextFieldWithCompletion(project, provider, true)
    }

    override fun setProperty(propertyItem: InspectorModelItem<*, *>) {
        super.setProperty(propertyItem)

        // Null when the item is not an EntityItem, which leaves the provider with no entity.
        val model = (propertyItem as? EntityItem)?.model as EntityItem.EntityInspectorModel?
        provider.entityPsi = model?.entity()
    }

    class CompletionProvider(
        val project: Project,
        val provider: (EntityPsi?) -> List<LookupElementBuilder>
    ) : TextFieldCompletionProvider() {

        var entityPsi : EntityPsi? = null

        override fun addCompletionVariants(text: String, offset: Int, prefix: String, result: CompletionResultSet) {

            // Ignores text, offset and prefix: every request adds the full list for the current
            // entity.
            result.addAllElements(provider(entityPsi))
        }
    }

    abstract fun getAutocompletionItems(entityPsi : EntityPsi?): List<LookupElementBuilder>

}

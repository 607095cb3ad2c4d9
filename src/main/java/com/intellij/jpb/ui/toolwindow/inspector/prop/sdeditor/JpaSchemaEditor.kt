/*
 * Offers the schema names found in the project as completion entries for an entity's schema
 * setting, each shown with its stored list joined by commas.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jpa.jpb.model.complition.JpbLookupElements
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.project.Project

class JpaSchemaEditor(project: Project) : JpaEntityAttributeAutocompletionEditor(project) {
    override fun getAutocompletionItems(entityPsi: EntityPsi?): List<LookupElementBuilder> {
        val result = mutableListOf<LookupElementBuilder>()
        EntityUtil.getAllSchemas(project).forEach { (k, v) ->
            if (!v.contains(entityPsi?.className)) {
                result.add(JpbLookupElements.element(k, v.joinToString(", ")))
            }
        }
        return result
    }
}

/*
 * Supplies autocompletion for a catalog field. Each catalog from EntityUtil.getAllCatalogs becomes
 * a lookup element that shows its entries joined by commas.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jpa.jpb.model.complition.JpbLookupElements
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.project.Project

class JpaCatalogEditor(project: Project) : JpaEntityAttributeAutocompletionEditor(project) {
    public override fun getAutocompletionItems(entityPsi: EntityPsi?): List<LookupElementBuilder> {
        val result = mutableListOf<LookupElementBuilder>()
        for ((key, value) in EntityUtil.getAllCatalogs(project)) {
            // Catalogs whose set already holds the entity's class name are left out.
            if (!(value as Set<*>).contains(entityPsi?.className)) {
                result.add(JpbLookupElements.element(key, value.joinToString(", ")))
            }
        }
        return result
    }
}

/*
 * Supplies completion entries for a generator-name field in the entity inspector, offering every
 * generator found in the project whatever entity is being edited.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.sdeditor

import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.jpa.jpb.model.complition.JpbLookupElements
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.project.Project

class JpaGeneratorNameEditor(project: Project) : JpaEntityAttributeAutocompletionEditor(project) {
    override fun getAutocompletionItems(entityPsi: EntityPsi?): List<LookupElementBuilder> {
        val result = mutableListOf<LookupElementBuilder>()
        // Each entry passes the generator name and its sequence name to the lookup builder; the
        // entityPsi argument is not read.
        EntityUtil.getAllGenerators(project).forEach { result.add(JpbLookupElements.element(it.name, it.sequenceName)) }
        return result
    }
}

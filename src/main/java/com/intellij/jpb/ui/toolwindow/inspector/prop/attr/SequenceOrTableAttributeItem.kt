/*
 * Shows and edits the name of the sequence or table generator behind an attribute. resolveValue
 * caches the attribute's generation strategy, and getName uses it to choose the row label. Writing
 * updates the attribute model and, when the attribute names an explicit generator, also rewrites
 * that generator's annotation.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute.GeneratedStrategy
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.SequenceGenerator
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class SequenceOrTableAttributeItem(project: Project?, attribute: EntityAttributePsi?)
    : AttributeItem<String?>(project, attribute) {
    /**
     * Set only by resolveValue. Until the first resolve it stays null, so getName returns the
     * sequence label.
     */
    private var generatedStrategy: GeneratedStrategy? = null

    override fun resolveValue(): PTableItem<String?> {
        generatedStrategy = attribute.generatedStrategy
        return super.resolveValue()
    }

    override fun getName(): String {
        val sequenceGeneratorName = JpaModelBundle.message("AttributePropertiesPanel.sequenceGeneratorName")
        // While indexing, the sequence label is returned whatever strategy is cached.
        if (DumbService.isDumb(project)) return sequenceGeneratorName
        return if (generatedStrategy === GeneratedStrategy.TABLE) JpaModelBundle.message("AttributePropertiesPanel.TableGeneratorName") else sequenceGeneratorName
    }

    override fun doGetValue(): String? {
        attribute.sequenceOrTableGeneratorName?.let {
            return it
        }
        // Without a direct name, the generator reference is matched by name against the project's
        // generators. The first match gives its sequence name, and no match yields null.
        val generatorName = attribute.generatorName ?: return null

        val allGenerators = EntityUtil.getAllGenerators(project)
        for (sequenceGenerator in allGenerators) {
            if (generatorName == sequenceGenerator.name) {
                return sequenceGenerator.sequenceName
            }
        }
        return null
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: String?) {
        attributeModel.sequenceOrTableGeneratorName = value

        // With no generator name set, the new value also becomes the generator name, and no
        // annotation is touched.
        if (attributeModel.generatorName.isNullOrEmpty()) {
            // short path, update generatorName
            attributeModel.generatorName = value
        } else {
            // If no entity declares the named generator, or that entity has no sequence generator,
            // the annotation is left unchanged.
            val entity = EntityUtil.getEntityWithGenerator(project, attributeModel.generatorName) ?: return
            val oldGenerator = entity.sequenceGenerator ?: return

            // heavy path - explicit generator, please update sequenceName in sequence generator
            val newGenerator = SequenceGenerator(oldGenerator.name,
                    value ?: "",
                    oldGenerator.initialValue,
                    oldGenerator.allocationSize)

            WriteCommandAction.runWriteCommandAction(project) {
                EntityWriter.getInstance((entity.psiClass as PsiElement)).updateSequenceGeneratorAnnotation(newGenerator,
                        entity.psiClass, entity.module)
            }
        }
    }
}

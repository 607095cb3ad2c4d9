/*
 * Shows and edits an attribute's initial value as an integer row. When the attribute names a
 * generator that exists in the project, the row shows that generator's initial value instead. On
 * edit, the value is stored on the attribute model first. If a generator name is set, the owning
 * entity's sequence generator annotation is then rewritten with the new value.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.model.SequenceGenerator
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.NumberTableItem
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class InitialValueAttributeItem(project: Project?, attribute: EntityAttributePsi?) : AttributeItem<Int>(project, attribute),
                                                                                     NumberTableItem.IntegerTableItem {

    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.initialValue")

    override fun doGetValue(): Int {
        // A missing generator name, or one matching no generator from EntityUtil.getAllGenerators,
        // falls back to the attribute's own initialValue; otherwise the first generator with that
        // name wins.
        val generatorName = attribute.generatorName ?: return attribute.initialValue
        val generator = EntityUtil.getAllGenerators(project).find { generatorName == it.name } ?: return attribute.initialValue
        return generator.initialValue
    }

    override fun getDefaultValue(): Int = 1

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Int?) {
        // A null edit stores getDefaultValue, which is 1.
        attributeModel.initialValue = value ?: defaultValue
        if (attributeModel.generatorName.isNullOrEmpty()) {
            return
        }
        val entityWithGenerator: EntityPsi = EntityUtil.getEntityWithGenerator(project, attributeModel.generatorName) ?: return
        val sequenceGenerator = entityWithGenerator.sequenceGenerator ?: return
        // Copy that keeps the name, sequence name and allocation size and replaces only the
        // initial value; for example, a null edit gives an initial value of 1.
        val newSequenceGenerator = SequenceGenerator(
            sequenceGenerator.name,
            sequenceGenerator.sequenceName,
            value ?: defaultValue,
            sequenceGenerator.allocationSize
        )
        // The annotation rewrite changes PSI, so it runs inside a write command action.
        WriteCommandAction.runWriteCommandAction(project) {
            EntityWriter.getInstance(entityWithGenerator.psiClass as PsiElement).updateSequenceGeneratorAnnotation(
                newSequenceGenerator,
                entityWithGenerator.psiClass,
                entityWithGenerator.module
            )
        }
    }
}

/*
 * Presents the orphan-removal flag as a boolean row, read from the attribute PSI and written back
 * to the attribute model.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class OrphanRemovalAttributeItem(project: Project?, attribute: EntityAttributePsi?) :
        AttributeItem<Boolean>(project, attribute), BooleanTableItem {
    override fun getName(): String = JpaModelBundle.message("AttributePropertiesPanel.orphanRemoval")
    override fun doGetValue(): Boolean {
        return attribute.isOrphanRemoval
    }

    override fun getDefaultValue(): Boolean {
        return false
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
        // A null edit, such as a cleared cell, is stored as the default false, so the model never
        // receives null here.
        attributeModel.isOrphanRemoval = value ?: defaultValue
    }
}

/*
 * Attribute panel used when an entity is built from a POJO; it reuses FromPojoAttributePanel and
 * supplies its own captions.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.action.creation.projection.FromPojoAttributePanel
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.ui.CheckedTreeNode

class EntityFromPojoAttributePanel(
    selectedNode: CheckedTreeNode,
    project: Project, packageName: String, className: String?, tree: AttributesTree,
    initAttrNode: (entityClass: PsiClass, attrNode: CheckedTreeNode, condition: (field: PsiField) -> Boolean, pojoNodesFilter: (pojoAttrNode: CheckedTreeNode) -> Boolean) -> Unit
) : FromPojoAttributePanel(project, packageName, className, tree, initAttrNode) {
    /**
     * attributePanel is set on the factory before init(selectedNode) runs, so the factory already
     * points at this panel while the form is built from that node.
     */
    init {
        formFieldFactory.attributePanel = this
        init(selectedNode)
    }

    /**
     * Keys are property ids of the attribute form, and each value is a localized label with a
     * colon added by messageWithColon.
     */
    override fun getPropertyIdToCaptionMap(): Map<String, String> {
        return mapOf(
            "name" to JpaModelBundle.messageWithColon("field.name"),
            "attributeType" to JpaModelBundle.messageWithColon("attribute.type"),
            "existingClass" to JpaModelBundle.messageWithColon("class"),
            "classPackage" to JpaModelBundle.messageWithColon("packageName"),
            "className" to JpaModelBundle.messageWithColon("class.name"),
            "parent" to JpaModelBundle.messageWithColon("parent"),
            "idAttributes" to JpaModelBundle.messageWithColon("id")
        )
    }
}

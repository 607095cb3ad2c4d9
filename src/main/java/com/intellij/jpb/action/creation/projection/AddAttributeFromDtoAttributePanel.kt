/*
 * Detail panel for a tree node when attributes are added from a DTO source class, built on the
 * POJO panel. It registers itself on the field factory before `init(selectedNode)` runs, so fields
 * created during init can reach the panel. The caption map sets which properties are shown and
 * their labels, and `triggerCommit` pushes the form's edits to the model.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.action.creation.entity.AttributesTree
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiField
import com.intellij.ui.CheckedTreeNode

class AddAttributeFromDtoAttributePanel(
    selectedNode: CheckedTreeNode,
    project: Project,
    packageName: String,
    className: String?,
    tree: AttributesTree,
    initAttrNode: (PsiClass, CheckedTreeNode, (PsiField) -> Boolean, (CheckedTreeNode) -> Boolean) -> Unit

) : FromPojoAttributePanel(
    project,
    packageName,
    className,
    tree,
    initAttrNode,
) {

    init {
        formFieldFactory.attributePanel = this
        init(selectedNode)
    }

    /**
     * Keys are property ids and must match what the field factory builds, e.g. "attributeType" and
     * "existingClass".
     */
    override fun getPropertyIdToCaptionMap(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            put("name", JpaModelBundle.messageWithColon("field.name"))
            put("attributeType", JpaModelBundle.messageWithColon("attribute.type"))
            put("existingClass", JpaModelBundle.messageWithColon("class"))
            put("classPackage", JpaModelBundle.messageWithColon("packageName"))
            put("className", JpaModelBundle.messageWithColon("class.name"))
        }.toMap()
    }

    fun triggerCommit() {
        getPropertyForm().triggerCommit()
    }
}

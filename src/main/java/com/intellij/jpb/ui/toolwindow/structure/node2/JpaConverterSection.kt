/*
 * Shows one JPA converter as its class node, with the entity-side and database-side type names as
 * the location text.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.ide.projectView.PresentationData
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.ClassTreeNode
import com.intellij.jpa.jpb.model.backend.ed.indexing.JpaConverterModel
import com.intellij.openapi.project.Project

/**
 * Construction throws if the model has no type class.
 */
class JpaConverterSection(
    project: Project,
    val model: JpaConverterModel
) : ClassTreeNode(project, model.typeClass!!, ViewSettings.DEFAULT) {

    override fun updateImpl(data: PresentationData) {
        super.updateImpl(data)
        data.setLocationString("${model.entityTypeClassName} - ${model.dbTypeClassName}")
    }
}

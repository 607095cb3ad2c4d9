/*
 * "Relation from" direction: the new attribute is added to the newly created entity and points to
 * the selected entity. The action is shown outside the IDE view only for a ReferencedBy section
 * node, which is one of the two node types the base class accepts.
 */
package com.intellij.jpb.action.creation.entity.related

import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferencedBySection
import com.intellij.openapi.actionSystem.AnActionEvent

open class CreateWithRelationFromAction : CreateWithRelationAction() {
    companion object {
        const val ID = "JpbCreateEntityActionWithRelationFrom"
    }

    /**
     * The created entity receives the attribute.
     */
    override fun getEntityToInjectAttribute(selectedEntity: EntityPsi, createdEntity: EntityPsi): EntityPsi = createdEntity

    override fun getEntityToInjectInverseAttribute(selectedEntity: EntityPsi, createdEntity: EntityPsi): EntityPsi = selectedEntity

    override fun isNonIdeaViewVisibleAction(event: AnActionEvent): Boolean =
            event.getData(StructureKeys.STRUCTURE_NODE) is ReferencedBySection
}

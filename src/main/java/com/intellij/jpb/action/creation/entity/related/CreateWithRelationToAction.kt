/*
 * "Relation to" direction: the new attribute is added to the selected entity and points to the
 * newly created entity. The action is shown outside the IDE view only for a ReferenceTo section
 * node. The inspector popup action inherits this direction.
 */
package com.intellij.jpb.action.creation.entity.related

import com.intellij.jpa.jpb.model.action.StructureKeys
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpb.ui.toolwindow.structure.node2.ReferenceToSection
import com.intellij.openapi.actionSystem.AnActionEvent

open class CreateWithRelationToAction : CreateWithRelationAction() {
    companion object {
        const val ID = "JpbCreateEntityActionWithRelationTo"
    }

    /**
     * The selected entity receives the attribute.
     */
    override fun getEntityToInjectAttribute(selectedEntity: EntityPsi, createdEntity: EntityPsi): EntityPsi = selectedEntity

    override fun getEntityToInjectInverseAttribute(selectedEntity: EntityPsi, createdEntity: EntityPsi): EntityPsi = createdEntity

    override fun isNonIdeaViewVisibleAction(event: AnActionEvent): Boolean =
            event.getData(StructureKeys.STRUCTURE_NODE) is ReferenceToSection
}

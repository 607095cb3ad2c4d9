package com.intellij.jpb.util

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.ui.Messages

/** Creates the other side of an association on the entity the association points at. */
object InverseAttributeUtils {

    /**
     * Adds to the target entity of [attribute] (an attribute of [entity]) the attribute that points back at
     * [entity] with the counterpart cardinality. When [attribute] owns the association the new one is mapped by
     * it; otherwise (and always for many-to-one) the new one owns it, named [mappedByName] when given. With
     * [openDialog] the user confirms first. Returns the added attribute, or null when nothing was added.
     */
    @JvmStatic
    @JvmOverloads
    fun createInverseAttribute(attribute: EntityAttribute, entity: Entity, openDialog: Boolean, mappedByName: String? = null): EntityAttribute? {
        val target = attribute.type as? EntityPsi ?: return null
        val psiClass = target.psiClass ?: return null
        val cardinality = EntityDesignHelper.getCardinalityForMappedBy(attribute.cardinality) ?: return null
        val project = psiClass.project
        val owner = !attribute.isOwner || cardinality == EntityAttribute.Cardinality.MANY_TO_ONE
        val name = (if (owner) mappedByName else null) ?: EntityUtil.getPluralFormEntityName(entity.className, cardinality)
        val column = EntityDesignHelper.getInstance(project)
            .generateAttributeColumnName(name, EntityAttribute.MappingType.ASSOCIATION, cardinality, entity, owner)
        val inverse = EntityAttributeModel(name, entity, EntityAttribute.MappingType.ASSOCIATION, column, cardinality)
        inverse.isPersistent = true
        inverse.isOwner = owner
        if (!owner) inverse.mappedBy = attribute.name
        if (cardinality.isMany) inverse.collectionType = Datatypes.CollectionDatatype.List

        if (openDialog) {
            val answer = Messages.showOkCancelDialog(
                project, JpaModelBundle.message("CreateAttributeWindow.createInverseAttributeWithParams", "${target.className}#$name"),
                JpaModelBundle.message("CreateAttributeWindow.createInverseAttribute"), Messages.getOkButton(), Messages.getCancelButton(),
                Messages.getQuestionIcon()
            )
            if (answer != Messages.OK) return null
        }
        WriteCommandAction.writeCommandAction(project).run<RuntimeException> {
            EntityWriter.getInstance(psiClass).addAttribute(target, psiClass, inverse, -1)
        }
        return inverse
    }
}

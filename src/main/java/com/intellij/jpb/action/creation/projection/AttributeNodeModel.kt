/*
 * Builds the node model for one entity attribute. It holds an optional sub-DTO type, a parent name
 * and the attribute's constraint items.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationHelper
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.ui.toolwindow.inspector.item.loader.EntityAttributeItemLoader
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint.ConstraintAttributeItem
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint.ConstraintItem

class AttributeNodeModel(entityAttribute: EntityAttribute) : AbstractAttributeNodeModel(entityAttribute) {
    var subClassType: SubDtoType? = null
    var constraints: List<ConstraintItem>
    var parent: String? = null

    init {
        // Constraints load only for PSI-backed attributes; any other attribute gets an empty list.
        constraints = when (entityAttribute) {
            is EntityAttributePsi -> EntityAttributeItemLoader.getConstraints(
                AnnotationHelper.getAttrAnnotations(entityAttribute.psiClass.project), entityAttribute
            ).map {
                // Each top-level item and each child it keeps is marked as not related to PSI.
                it.isRelatedToPsi = false
                // Children that are not constraint attribute items are dropped.
                it.children = it.children.mapNotNull { c ->
                    if (c is ConstraintAttributeItem<*, *>) {
                        c.isRelatedToPsi = false
                        val model = c.model
                        // The cast expects an entity attribute inspector model and throws for any
                        // other model type. The child then copies from the attribute's constraint
                        // with the same name, and keeps its loaded values if no name matches.
                        val constraint = (model as AttributeItem.EntityAttributeInspectorModel).attr().constraints
                            .find { it.name == c.constraint.name }
                        constraint?.let { c.constraint.copyFrom(it) }
                        return@mapNotNull c
                    } else null
                }
                return@map it
            }

            else -> listOf()
        }
    }
}

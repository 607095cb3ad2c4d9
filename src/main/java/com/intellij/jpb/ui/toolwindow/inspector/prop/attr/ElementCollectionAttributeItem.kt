/*
 * Toggles whether an attribute is mapped as an element collection, switching its mapping type and
 * rewriting its declared type between a collection and its element type.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.attr

import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.openapi.project.Project

class ElementCollectionAttributeItem(project: Project?,
                                     attribute: EntityAttributePsi?) : AttributeItem<Boolean>(project, attribute), BooleanTableItem {
    override fun getName(): String {
        return JpaModelBundle.message("AttributePropertiesPanel.elementCollection")
    }

    override fun doGetValue(): Boolean {
        return attribute.isElementCollection
    }

    override fun setValueAndCommitToPsi(attributeModel: EntityAttributeModel, value: Boolean?) {
        // A null value counts as false.
        val isElementCollection = value == true
        attributeModel.isElementCollection = isElementCollection
        if (isElementCollection) {
            attributeModel.mappingType = EntityAttribute.MappingType.ELEMENT_COLLECTION
            // Strips the generic wrapper to get the element type:
            // "java.util.List<java.lang.String>" becomes "java.lang.String".
            attributeModel.type = (Datatypes.BasicDatatype.getInstance(attribute.type.fqn.substringAfter("<").substringBeforeLast(">")))
            // The column name is generated from the attribute's name, mapping type, cardinality,
            // type and owner flag as read from the attribute.
            attributeModel.column = EntityDesignHelper.getInstance(project).generateAttributeColumnNameWithoutUnderscore(
                attribute.name, attribute.mappingType, attribute.cardinality, attribute.type, attribute.isOwner)
        } else {
            attributeModel.mappingType = EntityAttribute.MappingType.DATATYPE
            val collectionType = attributeModel.collectionType
            val fqn = collectionType?.fqn
            // Re-wraps the type in the model's collection type if one is set: "java.util.Set" and
            // "java.lang.Long" give "java.util.Set<java.lang.Long>"; otherwise the bare type is
            // kept.
            val typeFqn = fqn?.let {
                it + "<" + attribute.type.fqn + ">"
            } ?: attribute.type.fqn
            attributeModel.type = (Datatypes.BasicDatatype.getInstance(typeFqn))
        }
    }
}

/*
 * Records the choices made for one entity attribute when extracting it to a mapped superclass: the
 * attribute plus editable column name, nullable and unique values.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.MethodPsi

class ExtractAttributeInfo(
        selected: Boolean,
        val entityAttribute: EntityAttribute,
        var columnName: String?,
        var nullable: Boolean?,
        var unique: Boolean?,
        relatedMethods: MutableSet<MethodPsi> = mutableSetOf(),
) : ExtractInfo(selected, relatedMethods)

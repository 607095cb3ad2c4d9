/*
 * Read-only holder of the inputs for extracting a mapped superclass from an entity: target package
 * and class, selected attributes and methods, and generator options.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.model.EntityPsi

class MappedSuperclassModel(
    val packageName: String, val className: String,
    val attributesInfo: List<ExtractAttributeInfo>,
    val methodsInfo: List<ExtractMethodInfo>,
    val entity: EntityPsi,
    val generatorName: String,
    val isMoveSequenceGeneratorToEntity: Boolean,
    val isExistMappedSuperclass: Boolean = false,
)

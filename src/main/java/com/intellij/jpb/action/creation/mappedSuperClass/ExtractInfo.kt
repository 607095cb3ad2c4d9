/*
 * Base for extraction entries: a mutable selection flag and a set of related methods.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.model.MethodPsi

abstract class ExtractInfo(
        var isSelected: Boolean = false,
        val relatedMethods: MutableSet<MethodPsi> = mutableSetOf(),
)

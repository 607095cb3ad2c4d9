/*
 * Pairs a method offered for extraction with its related PSI elements, on top of ExtractInfo's
 * selection flag and related methods.
 */
package com.intellij.jpb.action.creation.mappedSuperClass

import com.intellij.jpa.jpb.model.model.MethodPsi
import com.intellij.psi.PsiElement

class ExtractMethodInfo(
        val method: MethodPsi,
        val relatedElements: List<PsiElement>,
        isSelected: Boolean = false,
        relatedMethods: MutableSet<MethodPsi> = mutableSetOf(),
) : ExtractInfo(isSelected, relatedMethods)

/*
 * Identifies one method within an existing mapper class. Equality needs another MapperMethodInfo,
 * the parent's equality and the same psiMethod. hashCode mixes the parent's hash with the method,
 * so equal objects hash alike.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

import java.util.Objects

import org.apache.commons.lang3.builder.EqualsBuilder

class MapperMethodInfo(psiClass: PsiClass, val psiMethod: PsiMethod) : ExistingMapperInfo(psiClass) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapperMethodInfo) return false
        if (!super.equals(other)) return false

        return EqualsBuilder()
            .append(psiMethod, other.psiMethod)
            .build()
    }

    override fun hashCode(): Int {
        return Objects.hash(super.hashCode(), psiMethod)
    }
}

/*
 * Wraps an existing class as mapper info whose equality and hash depend only on className, so two
 * instances for one class name compare equal.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.model.ExistingClassModel
import com.intellij.psi.PsiClass
import org.apache.commons.lang3.builder.EqualsBuilder
import java.util.Objects

open class ExistingMapperInfo(psiClass: PsiClass) : ExistingClassModel(psiClass), MapperInfo {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExistingMapperInfo) return false
        return EqualsBuilder().append(className, other.className).build()
    }

    override fun hashCode(): Int {
        return Objects.hash(className)
    }
}

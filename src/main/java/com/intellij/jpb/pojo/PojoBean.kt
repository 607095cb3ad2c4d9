/*
 * Common read-only view of a domain class: its PSI class, names, attributes, id and kind flags.
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.psi.PsiClass

interface PojoBean {
    val psiClass: PsiClass?
    val allAttributes: List<EntityAttribute>
    val fqn: String
    val className: String
    val packageName: String?

    fun getAttribute(name: String): EntityAttribute? {
        // A linear scan that returns the first attribute with that name, or null.
        return allAttributes.firstOrNull { it.name == name }
    }

    val idAttributeOrNull: EntityAttribute?
    val isBaseEntity: Boolean
    val isMappedSuperclass: Boolean
}

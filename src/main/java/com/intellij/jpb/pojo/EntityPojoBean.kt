/*
 * Adapts a model Entity to the PojoBean interface by forwarding each property to the entity, with
 * isBaseEntity true only for BaseEntity instances.
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.model.BaseEntity
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.psi.PsiClass

class EntityPojoBean(val entity: Entity): PojoBean {
    override val psiClass: PsiClass?
        get() = entity.psiClass

    override val allAttributes: List<EntityAttribute>
        get() = entity.allAttributes

    override val fqn: String
        get() = entity.fqn

    override val className: String
        get() = entity.className

    override val packageName: String
        get() = entity.packageName

    override val idAttributeOrNull: EntityAttribute?
        get() = entity.idAttributeOrNull

    override val isBaseEntity: Boolean
        get() = entity is BaseEntity

    override val isMappedSuperclass: Boolean
        get() = entity.isMappedSuperclass

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality needs the same runtime class and the same fully qualified name, so an
        // EntityPojoBean never equals another PojoBean implementation with the same fqn.
        if (javaClass != other?.javaClass) return false

        other as PojoBean

        if (fqn != other.fqn) return false

        return true
    }

    /**
     * Hashes fqn alone, consistent with equals.
     */
    override fun hashCode() = fqn.hashCode()
}

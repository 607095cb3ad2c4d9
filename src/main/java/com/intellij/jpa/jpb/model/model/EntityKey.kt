package com.intellij.jpa.jpb.model.model

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember

/**
 * What identifies an entity instance, for equals()/hashCode()/toString(): a simple @Id, an
 * @EmbeddedId, an @IdClass key or a Hibernate @NaturalId.
 */
sealed class EntityKey {
  /**
   * The fields (or getters) that make up the key.
   */
  abstract val idMembers: List<PsiMember>

  /**
   * The entity class whose key this is: the class that declares the key members.
   */
  val entity: PsiClass
    get() = idMembers.first().containingClass!!
}

/**
 * A single @Id member; [isPartOfCompositeKey] when it is one of several @Id members of an @IdClass
 * key.
 */
class SimpleId @JvmOverloads constructor(val member: PsiMember, val isPartOfCompositeKey: Boolean = false) : EntityKey() {
  override val idMembers: List<PsiMember>
    get() = listOf(member)
}

/**
 * An @EmbeddedId member and its embeddable key class.
 */
class EmbeddedID(val member: PsiMember, val keyClass: PsiClass) : EntityKey() {
  override val idMembers: List<PsiMember>
    get() = listOf(member)
}

/**
 * An @IdClass key: the key class and the entity's @Id members matching it.
 */
class IdClass(val keyClass: PsiClass, override val idMembers: List<PsiMember>) : EntityKey()

/**
 * The Hibernate @NaturalId members.
 */
class NaturalId(override val idMembers: List<PsiMember>) : EntityKey()

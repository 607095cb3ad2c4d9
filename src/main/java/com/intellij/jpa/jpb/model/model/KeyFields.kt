package com.intellij.jpa.jpb.model.model

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaAnnotationNames
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.psi.PsiModifier

/**
 * What identifies instances of the class. For an embeddable (a composite key class) every
 * non-static field is part of the key. For an entity: its @EmbeddedId, or its @IdClass key, or its
 * @Id members, and its Hibernate @NaturalId members; declared in the class or its entity
 * superclasses.
 */
fun PsiClass.getKeyFields(embeddable: Boolean = false): MutableList<EntityKey> {
  if (embeddable) {
    return allFields.filter { !it.hasModifierProperty(PsiModifier.STATIC) }
      .mapTo(mutableListOf()) { SimpleId(it, true) }
  }
  val members = hierarchyAttributeMembers(this)
  val result = mutableListOf<EntityKey>()
  val embeddedId = members.firstOrNull { JpaAnnotationNames.hasJpa(it, "EmbeddedId") }
  val ids = members.filter { JpaAnnotationNames.hasJpa(it, "Id") }
  val idClass = hierarchy(this).firstNotNullOfOrNull {
    StudioAnnotationUtil.getClassAttributeValue(JpaAnnotationNames.findJpa(it, "IdClass"), "value")
  }
  when {
    embeddedId != null -> {
      val keyClass = (EntityUtil.getPropertyType(embeddedId) as? com.intellij.psi.PsiClassType)?.resolve()
      if (keyClass != null) result.add(EmbeddedID(embeddedId, keyClass))
    }
    idClass != null -> result.add(IdClass(idClass, ids))
    else -> ids.mapTo(result) { SimpleId(it, ids.size > 1) }
  }
  val naturalIds = members.filter { it.hasAnnotation("org.hibernate.annotations.NaturalId") }
  if (naturalIds.isNotEmpty()) result.add(NaturalId(naturalIds))
  return result
}

/** The same as [getKeyFields], called with the class as an argument. */
@JvmName("getKeyFieldsOf")
fun getKeyFields(psiClass: PsiClass, embeddable: Boolean): MutableList<EntityKey> = psiClass.getKeyFields(embeddable)

private fun hierarchy(psiClass: PsiClass): List<PsiClass> =
  generateSequence(psiClass) { c -> c.superClass?.takeIf { EntityUtil.isEntity(it) } }.toList().asReversed()

private fun hierarchyAttributeMembers(psiClass: PsiClass): List<PsiMember> =
  hierarchy(psiClass).flatMap { EntityUtil.getAttributeMembers(it) }

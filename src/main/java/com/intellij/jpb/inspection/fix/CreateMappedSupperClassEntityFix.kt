/*
 * Variant of the simple-entity fix that creates a mapped superclass instead of a plain entity. It
 * marks the new reference as transient by default, and its label is formatted with an empty
 * argument.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpa.jpb.model.action.creation.entity.ReferenceType
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiReference

class CreateMappedSupperClassEntityFix(ref: PsiReference) : CreateSimpleEntityFix(ref) {
  override val entityType: Entity.EntityType get() = Entity.EntityType.MAPPED_SUPERCLASS

  override fun getText(): String {
    return JpaBuddyBundle.message("fixes.createMappedSuperclassEntity", "")
  }

  override fun getDefaultReferenceType(): ReferenceType {
    return ReferenceType.TRANSIENT
  }
}

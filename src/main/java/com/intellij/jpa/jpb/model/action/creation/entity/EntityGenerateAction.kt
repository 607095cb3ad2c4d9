/*
 * Limits a Generate-menu action to entity classes; subclasses supply only the handler.
 */
package com.intellij.jpa.jpb.model.action.creation.entity

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.jpa.jpb.model.action.creation.JpaBaseGenerateAction
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.psi.PsiClass

/**
 * A Generate-menu action offered in entity classes (entities, embeddables, mapped superclasses).
 */
abstract class EntityGenerateAction(handler: CodeInsightActionHandler) : JpaBaseGenerateAction(handler) {
  /**
   * Both checks must hold, and isEntity runs only for classes the base action already accepts.
   */
  override fun isValidForClass(targetClass: PsiClass): Boolean =
    super.isValidForClass(targetClass) && EntityUtil.isEntity(targetClass)
}

/*
 * The base inspection runs isApplyInspection first, so getProblemPsiElements only scans repository
 * classes. Each matching method is reported at its UAST anchor and gets AddModifyingAnnotationFix
 * as its only fix.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpb.inspection.fix.AddModifyingAnnotationFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UClass

/**
 * A repository method whose @Query updates or deletes but that is not marked @Modifying; the method's
 * name is reported.
 */
class ModifyingAnnotationMissingInspection : AbstractEntityAnnotationInspection() {
  override fun getProblemDescriptorMessage(): String = JpaBuddyBundle.message("inspection.modifyingAnnotationMissing")

  override fun isApplyInspection(psiClass: PsiClass): Boolean = RepositorySearch.isRepository(psiClass)

  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> =
    uClass.methods.filter { method ->
      val query = AnnotationUtil.findAnnotation(method.javaPsi, QUERY) ?: return@filter false
      // A @Query whose `value` cannot be read as a string is skipped, not reported.
      val text = AnnotationUtil.getStringAttributeValue(query, "value") ?: return@filter false
      AnnotationUtil.findAnnotation(method.javaPsi, MODIFYING) == null && UPDATE_OR_DELETE.containsMatchIn(text)
    }.mapNotNull { it.uastAnchor?.sourcePsi }.toTypedArray()

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> = arrayOf(AddModifyingAnnotationFix())

  companion object {
    private const val QUERY = "org.springframework.data.jpa.repository.Query"
    private const val MODIFYING = "org.springframework.data.jpa.repository.Modifying"
    // The pattern matches only at the start of the query after optional whitespace, ignores case,
    // and requires a whole word. For example, "  UPDATE Foo f SET ..." matches, while "select f
    // from Foo f" and "updateAll ..." do not.
    private val UPDATE_OR_DELETE = Regex("^\\s*(update|delete)\\b", RegexOption.IGNORE_CASE)
  }
}

/*
 * Flags entity classes whose Lombok ToString annotation can print lazily fetched fields, and
 * offers fixes that match how the annotation selects fields. isApplyInspection looks at the
 * annotation's setup, while getProblemPsiElements separately scans the fields for LAZY fetch.
 * getFixes re-runs the setup checks in a fixed order to pick one targeted fix, always paired with
 * ReplaceToStringFix.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeCacheProvider
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil
import com.intellij.jpb.inspection.fix.lombok.ExcludeLazyFieldsFix
import com.intellij.jpb.inspection.fix.lombok.ExcludeLazyFieldsFromHeaderFix
import com.intellij.jpb.inspection.fix.lombok.RemoveFromOfFix
import com.intellij.jpb.inspection.fix.lombok.ReplaceToStringFix
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import org.jetbrains.uast.UClass

class LombokToStringLazyInspection : AbstractEntityAnnotationInspection() {
  override fun isApplyInspection(psiClass: PsiClass): Boolean {
    // The later helpers call first and throw NoSuchElementException if the annotation is missing,
    // so they depend on this check having passed.
    val annotation = psiClass.annotations.firstOrNull { it.hasQualifiedName("lombok.ToString") } ?: return false

    // Comparing with false also rejects a null attribute result, so only a resolved false passes.
    return AnnotationUtil.getBooleanAttributeValue(annotation, "onlyExplicitlyIncluded") == false &&
      (isNeatToStringWithReferences(psiClass) || referencesAreIncludedInToString(psiClass))
  }

  private fun referencesAreIncludedInToString(psiClass: PsiClass): Boolean {
    return isReferencesUsedInOf(psiClass) || isReferencesMissedInExclude(psiClass)
  }

  private fun isReferencesMissedInExclude(psiClass: PsiClass): Boolean {
    val onlyIncludedReferences = LombokToStringInspectionHelper().getOnlyIncludedReferences(psiClass)
    val annotation = psiClass.annotations.first { it.hasQualifiedName("lombok.ToString") }
    val excludeFields = StudioAnnotationUtil.getArrayAttributeValue(annotation, "exclude")
    val referencesMissedInExclude = onlyIncludedReferences.filter { !excludeFields.contains(it.name) }

    // An empty exclude list gives false and leaves that case to the other checks; e.g. exclude =
    // ["id"] with reference owner gives true, exclude = ["owner"] gives false.
    return referencesMissedInExclude.isNotEmpty() && excludeFields.isNotEmpty()
  }

  private fun isReferencesUsedInOf(psiClass: PsiClass): Boolean {
    val onlyIncludedReferences = LombokToStringInspectionHelper().getOnlyIncludedReferences(psiClass)
    val annotation = psiClass.annotations.first { it.hasQualifiedName("lombok.ToString") }
    val ofFields = StudioAnnotationUtil.getArrayAttributeValue(annotation, "of")
    // Matching is by field name only; e.g. of = ["id", "owner"] with reference owner gives true.
    val referencesUsedInOf = onlyIncludedReferences.filter { ofFields.contains(it.name) }

    return referencesUsedInOf.isNotEmpty()
  }

  private fun isNeatToStringWithReferences(psiClass: PsiClass): Boolean {
    val annotation = psiClass.annotations.first { it.hasQualifiedName("lombok.ToString") }
    val excludeFields = StudioAnnotationUtil.getArrayAttributeValue(annotation, "exclude")
    val ofFields = StudioAnnotationUtil.getArrayAttributeValue(annotation, "of")

    return ofFields.isEmpty() && excludeFields.isEmpty()
  }

  override fun getProblemDescriptorMessage(): String {
    return JpaBuddyBundle.message("inspection.LombokToStringInspection")
  }

  override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> {
    val cacheProvider = EntityAttributeCacheProvider.getInstance(uClass.javaPsi.project)
    // A field counts only if it lacks the per-field exclude annotation and the cache provider
    // reports LAZY fetch.
    val hasLazyField = uClass.fields.any {
      it.findAnnotation("lombok.ToString.Exclude") == null &&
        cacheProvider.getFetchType(it.javaPsi as? PsiMember) == EntityAttribute.FetchType.LAZY
    }

    return if (hasLazyField) {
      // The highlight is placed on the annotation itself; if it has no source element, nothing is
      // reported.
      uClass.findAnnotation("lombok.ToString")?.sourcePsi?.let { arrayOf(it) } ?: arrayOf()
    } else {
      arrayOf()
    }
  }

  override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> {
    // The branch order decides the fix: no of or exclude lists get ExcludeLazyFieldsFix,
    // references named in of get RemoveFromOfFix, and references missing from exclude get
    // ExcludeLazyFieldsFromHeaderFix.
    return when {
      isNeatToStringWithReferences(entityClass.javaPsi) -> {
        arrayOf(ExcludeLazyFieldsFix(entityClass), ReplaceToStringFix())
      }
      isReferencesUsedInOf(entityClass.javaPsi) -> {
        arrayOf(RemoveFromOfFix(entityClass), ReplaceToStringFix())
      }
      else -> {
        arrayOf(ExcludeLazyFieldsFromHeaderFix(entityClass), ReplaceToStringFix())
      }
    }
  }
}

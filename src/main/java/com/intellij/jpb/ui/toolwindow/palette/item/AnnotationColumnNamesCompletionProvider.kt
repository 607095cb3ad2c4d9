/*
 * Supplies completion variants for a text field that holds a comma-separated list of column names
 * for one annotation attribute. getPrefix trims the typed text down to the piece after the last
 * comma. addCompletionVariants puts the field's text into a detached copy of the annotation and
 * resolves an entity name or table for the enclosing class. It then turns the variants of the
 * references that AnnotationColumnNamesReferenceProvider builds on that copy into lookup elements.
 * Both attrName and the annotation (set through setAnnotation) must be present, or completion
 * yields nothing.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationHelper
import com.intellij.jpa.jpb.model.reference.provider.AnnotationColumnNamesReferenceProvider
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiExpression
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.util.TextFieldCompletionProvider

class AnnotationColumnNamesCompletionProvider : TextFieldCompletionProvider() {

  /**
   * Name of the attribute whose value the field edits; while it is null, completion returns
   * without results.
   */
  var attrName: String? = null

  var annotationPointer: SmartPsiElementPointer<PsiAnnotation>? = null

  /**
   * A smart pointer lets the annotation be found again after PSI edits; if it no longer resolves,
   * addCompletionVariants adds nothing.
   */
  fun setAnnotation(psiAnnotation: PsiAnnotation) {
    this.annotationPointer = SmartPointerManager.createPointer(psiAnnotation)
  }

  override fun getPrefix(currentTextPrefix: String): String {
    // Example: "id, na" gives "na"; with no comma the whole text is returned untrimmed.
    return StringUtil.substringAfterLast(currentTextPrefix, ",")?.trim() ?: currentTextPrefix
  }

  override fun addCompletionVariants(text: String, offset: Int, prefix: String, result: CompletionResultSet) {
    // At this point prefix is a substring between last appearance of "," and caret
    // Need to find element to invoke completion against
    // To do that we need to create annotation like @Annotation(attrName = text)
    val attrName = this.attrName ?: return
    val ap = this.annotationPointer ?: return
    val anno = ap.element ?: return
    val text2 = text.trim()
    // Working on a copy means setting the attribute value never edits the user's source
    // annotation.
    val annoCopy = anno.copy() as? PsiAnnotation ?: return
    val pef = PsiElementFactory.getInstance(anno.project)
    val textWithBackticks = AnnotationHelper.wrap(text2)
    val memberValueExpression = pef.createExpressionFromText(textWithBackticks, annoCopy.context)
    val expression: PsiExpression = annoCopy.setDeclaredAttributeValue(
      attrName, memberValueExpression as PsiAnnotationMemberValue
    ) as PsiExpression
    val asClass = SUastUtils.getContainingClass(anno)
    var entityName: String? = EntityUtil.getInstance(anno.project).getEntityNameFromAnnotation(asClass)
    // When the entity name is missing or blank, the class's table is used instead.
    if (entityName == null || entityName.isBlank()) {
      entityName = EntityUtil.getTable(asClass)
    }
    // References are created on the expression inside the copy, so their variants reflect the full
    // field text rather than only the prefix.
    val columnReferenceSet = AnnotationColumnNamesReferenceProvider(entityName).createReferences(expression)
    for (reference in columnReferenceSet) {
      val objects = reference.variants.mapNotNull { it as? LookupElement }
      objects.forEach { result.addElement(it) }
    }
  }

}

/*
 * Inspector entry for a named index declared by an annotation; parsing and element lookup go to
 * the language-specific IndexModelParser, and the model counts as expired once the annotation no
 * longer resolves.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.util.NlsSafe
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

class EntityInspectorIndexModel(@NlsSafe val indexName: String, annotation: PsiAnnotation) : InspectorModel {
  /**
   * Throws at construction if no parser is found for the annotation.
   */
  private val indexParser: IndexModelParser = IndexModelParser.getInstance(annotation)!!
  val annotationPointer: SmartPsiElementPointer<PsiAnnotation> = SmartPointerManager.createPointer(annotation)
  override fun isExpired(): Boolean = runReadAction { annotationPointer.element == null }

  /**
   * Parsed again on every read; nothing is cached.
   */
  val index: Index? get() = indexParser.parseIndex(this)

  override fun getPresentation(): InspectorModel.InfoPresentation =
    InspectorModel.InfoPresentation(indexName, JpaBuddyBundle.message("label.index"), JpbIcons.Jpa.Index)

  override fun getPsiElement(): PsiElement? = indexParser.getPsiElement(this)

}

/*
 * An inspector model for one named query, holding its annotation through a smart pointer rather
 * than directly. Expiry, the PSI element and the NamedQuery are all read back through that
 * pointer, so each reflects the annotation's current state.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.model.NamedQuery
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

class EntityNamedQueryModel(@NlsContexts.Label private val namedQueryName: String,
                            annotation: PsiAnnotation) : InspectorModel {

  val annotationPointer: SmartPsiElementPointer<PsiAnnotation> = SmartPointerManager.createPointer(annotation)

  override fun getPsiElement(): PsiAnnotation? = annotationPointer.element

  /**
   * The model counts as expired once the pointer no longer resolves; the check is wrapped in a
   * read action so callers need not hold one.
   */
  override fun isExpired(): Boolean = ReadAction.compute<Boolean, Throwable> { annotationPointer.element == null }

  /**
   * Rebuilt from the annotation on every access rather than cached; when the pointer no longer
   * resolves, null is what gets converted.
   */
  val namedQuery: NamedQuery? get() = EntityUtil.convertAnnotationToNamedQuery(annotationPointer.element)

  /**
   * The query name is the label, with a fixed named-query caption and icon.
   */
  override fun getPresentation(): InspectorModel.InfoPresentation =
    InspectorModel.InfoPresentation(namedQueryName, JpaBuddyBundle.message("label.named.query"), JpbIcons.SpringData.FindCollection)
}

/*
 * Reads an index definition out of the Java annotation held by an index model. An annotation whose
 * qualified name matches the JPA unique-constraint annotation is read as a unique constraint; any
 * other annotation is read as a plain index.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaEntityAnnotation
import com.intellij.jpa.jpb.model.model.Index
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.ui.toolwindow.inspector.item.EntityInspectorIndexModel
import com.intellij.jpb.ui.toolwindow.inspector.item.IndexModelParser
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement

class JavaIndexParser : IndexModelParser() {

  override fun getPsiElement(model: EntityInspectorIndexModel): PsiElement? {
    return model.annotationPointer.element
  }

  override fun parseIndex(model: EntityInspectorIndexModel): Index? {
    // The model's element is cast straight to an annotation, so this parser only fits models built
    // from annotations.
    val annotation = model.psiElement as PsiAnnotation
    // The expected name is looked up for the annotation's project and module rather than written
    // out in full.
    return if (annotation.hasQualifiedName(annotation.project.getJpaFqn(annotation.module(), JpaEntityAnnotation.UniqueConstraint))) {
      EntityUtil.getUniqueConstraint(annotation)
    } else EntityUtil.getIndex(annotation)
  }
}

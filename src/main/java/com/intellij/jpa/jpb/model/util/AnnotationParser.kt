package com.intellij.jpa.jpb.model.util

import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass

/**
 * Reads the classes an annotation names in its value (`@IdClass(OrderId.class)`).
 */
class AnnotationParser private constructor() {

  /** The classes of the annotation's value: one class literal or an array of them. */
  fun getParameterElementsClasses(annotation: PsiAnnotation): List<PsiClass> =
    StudioAnnotationUtil.getClassAttributeValues(annotation, "value")

  companion object {
    private val INSTANCE = AnnotationParser()

    /** The parser for the annotation's language (Java annotations are read through the Java PSI). */
    fun getInstance(annotation: PsiAnnotation): AnnotationParser = INSTANCE
  }
}

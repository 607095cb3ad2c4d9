/*
 * Helpers that check and edit annotations on PSI elements. The inheritance check resolves the
 * requested annotation class and matches the element's own annotations against the names
 * BeanService collects for it. hasAnyAnnotation builds on that check, while hasAnnotations only
 * compares annotations declared directly on the class. setAnnotationValue changes one attribute in
 * the PSI tree, and creates or deletes the whole annotation when needed.
 */
package com.intellij.jpb.util

import com.intellij.jpa.jpb.model.service.BeanService
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiModifierListOwner

object SpringAnnotationUtil {
    /**
     * Gives Java callers a plain two-argument form. The JvmName is needed because the extension
     * below compiles to the same JVM signature.
     */
    @JvmName("isAnnotatedByInheritanceOf") fun isAnnotatedByInheritance(owner: PsiModifierListOwner, annotationFqn: String) = owner.isAnnotatedByInheritance(annotationFqn)

    fun PsiModifierListOwner.isAnnotatedByInheritance(annotationFqn: String): Boolean {
        val project = project
        val beanService = BeanService.getInstance(project)
        // If the annotation class cannot be resolved from the element's resolve scope, the element
        // counts as not annotated.
        val pc = JavaPsiFacade.getInstance(project)
            .findClass(annotationFqn, resolveScope)
            ?: return false
        val candidates = beanService.collectBeanAnnotationsRecursive(pc).mapNotNull { it.qualifiedName }
        val annotationNames = annotations.mapNotNull { it.qualifiedName }
        return annotationNames.any(candidates::contains)
    }


    fun PsiClass.hasAnnotations(vararg annotationsFqn: String): Boolean {
        require(annotationsFqn.isNotEmpty()) { "Annotations list must not be empty" }
        val classAnnotations = annotations.mapNotNull { it.qualifiedName }.toSet()
        val requiredAnnotations = annotationsFqn.toSet()
        // True only when every requested name is declared directly on the class. Duplicates
        // collapse in the sets, so ("A", "A") on a class with @A gives 1 == 1.
        return (requiredAnnotations intersect classAnnotations).size == requiredAnnotations.size
    }

    fun PsiClass.hasAnyAnnotation(vararg annotationsFqn: String): Boolean {
        // Unlike hasAnnotations, this check follows inheritance, and an empty argument list yields
        // false.
        return annotationsFqn.any { isAnnotatedByInheritance(it) }
    }


    fun PsiModifierListOwner.setAnnotationValue(
        annotationFqn: String,
        attributeName: String,
        value: String?
    ): PsiElement? {
        val annotation = getAnnotation(annotationFqn)

        val psiElementFactory = PsiElementFactory.getInstance(project)

        if (value.isNullOrEmpty()) {
            // An empty value removes the attribute, and the whole annotation once no attribute is left
            if (annotation != null) {
                // The value's parent is the name-value pair, so the attribute is removed together
                // with its name.
                annotation.findDeclaredAttributeValue(attributeName)?.parent?.delete()
                if (annotation.attributes.none { annotation.findDeclaredAttributeValue(it.attributeName) != null }) {
                    annotation.delete()
                }
            }
            return null
        } else {
            if (annotation == null) {
                if (attributeName == "value") {
                    // A missing annotation set through "value" is created in shorthand form, such
                    // as "@Fqn(10)". The value is Java expression text, so a string value must
                    // carry its own quotes. This throws if the element has no modifier list.
                    return modifierList!!.add(
                        psiElementFactory.createAnnotationFromText(
                            "@$annotationFqn($value)",
                            this
                        )
                    ) as PsiAnnotation
                }
                val newAnnotation = modifierList!!.add(
                    psiElementFactory.createAnnotationFromText("@$annotationFqn", this)
                ) as PsiAnnotation
                // The attribute is set on the element returned by add, which is the one placed in
                // the tree.
                newAnnotation.setDeclaredAttributeValue(
                    attributeName,
                    psiElementFactory.createExpressionFromText(value, newAnnotation) as PsiAnnotationMemberValue
                )

                return newAnnotation

            } else {
                annotation.setDeclaredAttributeValue(
                    attributeName,
                    psiElementFactory.createExpressionFromText(value, annotation) as PsiAnnotationMemberValue
                )

                return annotation
            }
        }
    }
}

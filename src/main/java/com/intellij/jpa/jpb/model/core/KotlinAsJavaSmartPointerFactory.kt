package com.intellij.jpa.jpb.model.core

import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

/**
 * Smart pointers to classes seen as Java classes, Kotlin classes included: the pointer survives
 * changes of the file and gives the class back as a [PsiClass].
 */
object KotlinAsJavaSmartPointerFactory {

    @JvmStatic
    fun <T : PsiClass> createPointer(psiClass: T): SmartPsiElementPointer<T> = SmartPointerManager.createPointer(psiClass)
}

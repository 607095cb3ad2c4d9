// Stand-in for the IntelliJ Platform's Kotlin extension createSmartPointer(): a SmartPsiElementPointer to this element.
package com.intellij.psi

fun <E : PsiElement> E.createSmartPointer(): SmartPsiElementPointer<E> = SmartPointerManager.createPointer(this)

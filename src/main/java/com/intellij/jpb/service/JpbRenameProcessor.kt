/*
 * Restricts this rename processor to Java fields: it accepts an element only when it is a PsiField
 * whose language is Java.
 */
package com.intellij.jpb.service

import com.intellij.lang.java.JavaLanguage
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.refactoring.rename.RenamePsiElementProcessor

class JpbRenameProcessor : RenamePsiElementProcessor() {

  override fun canProcessElement(element: PsiElement): Boolean {
    return element is PsiField && JavaLanguage.INSTANCE == element.language
  }

}

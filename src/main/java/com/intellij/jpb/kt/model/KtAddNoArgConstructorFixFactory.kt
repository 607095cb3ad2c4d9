/*
 * Returns a new Kotlin no-arg constructor fix for each request, whatever target class is passed.
 */
package com.intellij.jpb.kt.model

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpb.inspection.fix.AddNoArgConstructorFixFactory
import com.intellij.psi.PsiClass

internal class KtAddNoArgConstructorFixFactory : AddNoArgConstructorFixFactory {
  override fun createFix(targetClass: PsiClass): LocalQuickFix = KtAddNoArgConstructorFix()
}

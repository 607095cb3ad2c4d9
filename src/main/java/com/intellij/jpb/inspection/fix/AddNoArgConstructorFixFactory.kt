/*
 * Per-language service, looked up through the companion provider, that builds a quick fix adding a
 * no-argument constructor to a given class.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.psi.PsiClass

interface AddNoArgConstructorFixFactory : HLanguageService {
  companion object : HLanguageService.Provider<AddNoArgConstructorFixFactory>(AddNoArgConstructorFixFactory::class.java)

  fun createFix(targetClass: PsiClass): LocalQuickFix
}

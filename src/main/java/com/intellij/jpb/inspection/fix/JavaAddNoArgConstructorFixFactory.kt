/*
 * Supplies the no-argument-constructor fix for Java classes by wrapping a JavaAddConstructorFix
 * for the target class with asQuickFix.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.jpb.inspection.asQuickFix
import com.intellij.psi.PsiClass

class JavaAddNoArgConstructorFixFactory : AddNoArgConstructorFixFactory {
    override fun createFix(targetClass: PsiClass): LocalQuickFix {
        return JavaAddConstructorFix(targetClass).asQuickFix()
    }
}

/*
 * Decides which declarations a Java code fragment may show. Any element that is not a class is
 * hidden, and so are annotation types, interfaces and private classes. A class that passes those
 * checks is visible only if EntityUtil reports it as a deep inheritor of
 * liquibase.change.custom.CustomChange.
 */
package com.intellij.jpb.liquibase.toolwindow.palette.liquibase.other

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.psi.JavaCodeFragment
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifier

/**
 * Shows only non-private classes (no interfaces or annotation types) that inherit Liquibase's CustomChange
 */
class CustomChangeVisibilityChecker : JavaCodeFragment.VisibilityChecker {
    override fun isDeclarationVisible(declaration: PsiElement?, place: PsiElement?): JavaCodeFragment.VisibilityChecker.Visibility {
        // Methods, fields, packages and other non-class elements are hidden.
        if (declaration !is PsiClass) {
            return JavaCodeFragment.VisibilityChecker.Visibility.NOT_VISIBLE
        }
        if (declaration.isAnnotationType || declaration.hasModifierProperty(PsiModifier.PRIVATE) || declaration.isInterface) {
            return JavaCodeFragment.VisibilityChecker.Visibility.NOT_VISIBLE
        }
        return if (EntityUtil.isDeepInheritor(declaration, "liquibase.change.custom.CustomChange", true, true)) {
            JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE
        } else {
            JavaCodeFragment.VisibilityChecker.Visibility.NOT_VISIBLE
        }
    }
}

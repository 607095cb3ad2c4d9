/*
 * Builds an editable combo box whose editor holds a Java class-reference code fragment, with a
 * visibility checker that limits which declarations the fragment treats as visible. Subclasses can
 * override getVisibilityChecker to change that filter, and createEditorComboBox asks for it once
 * for each combo box it builds.
 */
package com.intellij.jpb.ui.component

import com.intellij.ide.highlighter.JavaFileType
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaCodeFragment
import com.intellij.psi.JavaCodeFragmentFactory
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiModifier
import com.intellij.ui.EditorComboBox

open class EditorComboBoxGenerator {
    fun createEditorComboBox(project: Project): EditorComboBox {
        val defaultPackage = JavaPsiFacade.getInstance(project).findPackage("")
        val factory = JavaCodeFragmentFactory.getInstance(project)
        // The fragment starts empty and is resolved in the context of the default package.
        val fragment = factory.createReferenceCodeFragment("", defaultPackage, true, true)
        fragment.visibilityChecker = getVisibilityChecker()
        val document = PsiDocumentManager.getInstance(project).getDocument(fragment)
        return EditorComboBox(document, project, JavaFileType.INSTANCE)
    }

    protected open fun getVisibilityChecker(): JavaCodeFragment.VisibilityChecker =
            object : JavaCodeFragment.VisibilityChecker {
                override fun isDeclarationVisible(declaration: PsiElement, place: PsiElement): JavaCodeFragment.VisibilityChecker.Visibility {
                    // Only non-private classes that are not annotations, interfaces or enums are
                    // visible; for example, a public enum or a private nested class gets
                    // NOT_VISIBLE.
                    return if (declaration is PsiClass && !declaration.isAnnotationType && !declaration.hasModifierProperty(PsiModifier.PRIVATE) &&
                            !declaration.isInterface && !declaration.isEnum) {
                        JavaCodeFragment.VisibilityChecker.Visibility.VISIBLE
                    } else {
                        JavaCodeFragment.VisibilityChecker.Visibility.NOT_VISIBLE
                    }
                }
            }
}

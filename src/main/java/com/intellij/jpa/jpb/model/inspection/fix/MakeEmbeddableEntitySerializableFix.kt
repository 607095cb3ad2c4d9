/*
 * A quick fix that resolves the class behind the reported type element and adds
 * java.io.Serializable to that class's implements list. It stops without changing anything if
 * there is no element, no enclosing type element, or no class the type resolves to. It also stops
 * if isSerializable already accepts the class or the class has no implements list.
 */
package com.intellij.jpa.jpb.model.inspection.fix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.util.isSerializable
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiTypeElement
import com.intellij.psi.codeStyle.JavaCodeStyleManager
import com.intellij.psi.util.PsiTreeUtil

/**
 * Makes the class of the reported type reference (an id or embedded id type, named className in
 * the fix text) implement java.io.Serializable.
 */
class MakeEmbeddableEntitySerializableFix(private val className: String) : LocalQuickFix {
    override fun getFamilyName(): String = JpaModelBundle.message("makeSerializable.fix", className)

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val element = descriptor.psiElement ?: return
        // Accepts the type element itself or any element inside one.
        val typeElement = element as? PsiTypeElement ?: PsiTreeUtil.getParentOfType(element, PsiTypeElement::class.java) ?: return
        val psiClass = (typeElement.type as? PsiClassType)?.resolve() ?: return
        if (isSerializable(psiClass)) return
        val implementsList = psiClass.implementsList ?: return
        // The reference is built from the fully qualified name in the class's resolve scope.
        // Shortening it after adding leaves the simple name Serializable plus an import where one
        // is needed.
        val reference = JavaPsiFacade.getElementFactory(project)
            .createReferenceElementByFQClassName("java.io.Serializable", psiClass.resolveScope)
        JavaCodeStyleManager.getInstance(project).shortenClassReferences(implementsList.add(reference))
    }
}

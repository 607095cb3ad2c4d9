/*
 * Wraps the JpbExtractMappedSuperClass action as an intention. It widens where the intention
 * applies: besides the base wrapper's offset check, a caret anywhere inside a field of the class
 * also qualifies.
 */
package com.intellij.jpb.intention

import com.intellij.jpa.jpb.model.util.ActionIntentionWrapper
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement

import org.jetbrains.uast.UField
import org.jetbrains.uast.getUastParentOfType

class CreateMappedSuperClassIntention : ActionIntentionWrapper(5, { ActionManager.getInstance().getAction("JpbExtractMappedSuperClass") }) {

    override fun checkElementOffset(psiClass: PsiClass, element: PsiElement): Boolean {
        return super.checkElementOffset(psiClass, element) || element.getUastParentOfType<UField>() != null
    }

}

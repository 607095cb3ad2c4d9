/*
 * Offers the registered "JpbCreateDto" action as an intention when the caret is inside a class
 * that PojoBeanUtils counts as a domain entity. JPA entities are excluded whenever
 * JpaUtils.isUltimate() reports true.
 */
package com.intellij.jpb.intention

import com.intellij.jpa.jpb.model.util.ActionIntentionWrapper
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

class CreateDtoIntention : ActionIntentionWrapper(
    4,
    { ActionManager.getInstance().getAction("JpbCreateDto") }) {

    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
        file!!
        editor!!
        val psiElement = file.findElementAt(editor.caretModel.offset) ?: return false
        val uClass = SUastUtils.getSelectedClass(file, editor) ?: return false
        // Both remaining paths end in checkElementOffset. Beyond a missing element or class, the
        // only case rejected here is an entity while isUltimate is true. Example: a domain class
        // that is not an entity goes straight to the offset check.
        if (PojoBeanUtils.isDomainEntity(uClass)) {
            if (EntityUtil.isEntity(uClass)) {
                if (JpaUtils.isUltimate()) return false
                return checkElementOffset(uClass, psiElement)
            }
            return checkElementOffset(uClass, psiElement)
        }
        return false
    }
}

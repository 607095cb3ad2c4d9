/*
 * Quick fix for an unresolved reference that creates an entity with the referenced name, in the
 * directory of the file holding the reference. A reference used as an attribute type opens a
 * dialog that also records the reference type on the result.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpb.action.creation.entity.CreateEntityAction
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference

internal class CreateCustomEntityFix(ref: PsiReference) : AbstractCreateEntityFix(ref) {
    override fun getText(): String = JpaBuddyBundle.message("fixes.createCustomEntity")

    override fun getFamilyName(): String = text

    override fun createEntity(project: Project, element: PsiElement, file: PsiFile): EntityCreator.EntityCreateResult? {
        val dir = file.getContainingDirectory()
        val entityName = element.getText()
        // Reference-type usages need the extra dialog; otherwise a plain entity is created with
        // the referenced name.
        if (isReferenceType()) {
            // The file must be in a directory here, or the non-null assertion throws. The dialog
            // treats the reference as a collection whenever the base class found a collection
            // type.
            val dialog = object : RefEntityCreationDialog(project, dir!!, entityName) {
                override fun isCollection(): Boolean = collectionType != null
            }
            val result = CreateEntityAction.createEntity(project, dialog)
            // Copying the dialog's reference type lets the caller know how the new entity is
            // referenced; a cancelled creation gives null and is returned as is.
            result?.referenceType = dialog.referenceType
            return result
        }
        return CreateEntityAction.createEntity(project, dir, entityName)
    }
}

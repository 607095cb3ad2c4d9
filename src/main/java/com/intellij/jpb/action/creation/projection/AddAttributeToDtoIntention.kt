/*
 * An editor intention offered when the caret is on a field of an entity class. When the entity
 * already has DTOs or projections, invoking it passes the field under the caret to
 * AddAttributesToDtoHandler. Otherwise it asks whether to create a DTO and, on yes, opens the DTO
 * creation dialog with the entity preselected. The class keeps no state, so invoke repeats the
 * caret lookup and entity check from isAvailable instead of relying on an earlier call.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UField
import org.jetbrains.uast.findUElementAt
import org.jetbrains.uast.getUastParentOfType

class AddAttributeToDtoIntention : IntentionAction, Iconable {

    /**
     * Must stay false because invoke opens modal dialogs, which the platform does not allow inside
     * a write action.
     */
    override fun startInWriteAction(): Boolean = false

    override fun getText() = JpaBuddyBundle.message("add.attribute.dto")

    override fun getFamilyName(): String = text

    override fun isAvailable(project: Project, editor: Editor, file: PsiFile): Boolean {
        // A null lookup means the caret is not inside a field declaration, so the intention is
        // hidden.
        val uField = file.findUElementAt(editor.caretModel.offset, UField::class.java) ?: return false
        val containingClass = uField.getUastParentOfType(UClass::class.java) ?: return false
        return EntityUtil.isEntity(containingClass.javaPsi)
    }

    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        val uField = file.findUElementAt(editor.caretModel.offset, UField::class.java) ?: return
        val containingClass = uField.getUastParentOfType(UClass::class.java) ?: return
        val entityClass = containingClass.javaPsi
        if (!EntityUtil.isEntity(entityClass)) return
        // If the class has no qualified name, existingDtos stays null and the code falls through
        // to the create-DTO branch.
        val existingDtos = entityClass.qualifiedName?.let {
            EntityDtoService.getInstance(project).getDtosAndProjectionsForEntity(it)
        }
        // Comparing with true treats a null result and an empty list alike, so both lead to the
        // confirmation dialog.
        if (existingDtos?.isNotEmpty() == true) {
            // If the field has no PsiField form, the intention quietly does nothing.
            val selectedField = uField.javaPsi as? PsiField ?: return
            AddAttributesToDtoHandler.getInstance(project).addAttributesToDto(file.containingDirectory, EntityPojoBean(EntityPsi.getInstance(entityClass)), selectedField = selectedField)
        } else{
            val result = Messages.showYesNoDialog(
                JpaBuddyBundle.message("intention.create.dto.confirmation.message"),
                JpaBuddyBundle.message("intention.create.dto.confirmation.title"),
                Messages.getQuestionIcon()
            )

            if (result == Messages.YES) {
                val directory = entityClass.containingFile.containingDirectory
                // If no creation dialog is provided, the user's yes answer has no effect.
                val dialog = DtoDialogProvider.INSTANCE.dtoCreateDialog(project, directory) ?: return
                // The entity is preselected before show so the dialog opens already bound to it.
                dialog.selectPojoClass(entityClass)
                dialog.show()
            }
        }

    }

    override fun getIcon(flags: Int) = AllIcons.Javaee.PersistenceEntity
}

/*
 * An intention for DTO classes, available anywhere inside a class that EntityDtoService maps back
 * to an entity. Invoking it checks the DTO_AND_MAPPER licence, resolves the entity again, and
 * passes the DTO class and the field under the caret, if any, to AddAttributesFromDtoHandler.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UField
import org.jetbrains.uast.findUElementAt
import org.jetbrains.uast.getUastParentOfType

class AddAttributeToEntityIntention : IntentionAction, Iconable {

    override fun startInWriteAction(): Boolean = false

    override fun getText() = JpaBuddyBundle.message("add.attributes.to.entity")

    override fun getFamilyName(): String = text

    override fun isAvailable(project: Project, editor: Editor, file: PsiFile): Boolean {
        // Unlike the DTO-side intention, this starts from any PSI element at the caret, so it is
        // offered from the whole class body, not only from fields.
        val uClass = file.findElementAt(editor.caretModel.offset)?.getUastParentOfType(UClass::class.java) ?: return false
        val containingClass = uClass.javaPsi
        return EntityUtil.isEntity(EntityDtoService.getInstance(project).findEntityByDtoClass(containingClass))
    }

    override fun invoke(project: Project, editor: Editor, file: PsiFile) {
        // The licence is checked only here, so the intention can appear in the menu but do nothing
        // when unlicensed.
        if (!JpaSectionMessage.DTO_AND_MAPPER.isLicenced(project)) return
        val uClass = file.findElementAt(editor.caretModel.offset)?.getUastParentOfType(UClass::class.java) ?: return
        val containingClass = uClass.javaPsi
        val entity = EntityDtoService.getInstance(project).findEntityByDtoClass(containingClass) ?: return
        // The field is optional here: selectedField is null when the caret is not on a field,
        // which matches the handler's default.
        val uField = file.findUElementAt(editor.caretModel.offset, UField::class.java)
        val selectedField = uField?.javaPsi as? PsiField
        AddAttributesFromDtoHandler.getInstance(project).addAttributesToEntity(file.containingDirectory, EntityPsi.getInstance(entity), containingClass, selectedField)
    }

    override fun getIcon(flags: Int) = JpbIcons.Jpa.Dto
}

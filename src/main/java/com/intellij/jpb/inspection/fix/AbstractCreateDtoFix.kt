/*
 * Offers an intention that opens a DTO creation dialog for a reference, then navigates to every
 * class the dialog created and rebinds the reference to the first of them. Subclasses supply the
 * source entity through getEntity and may override createDialog or the attribute filter.
 * startInWriteAction returns false, so invoke runs the dialog outside a write action and wraps
 * only the rebinding in a write command.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.reference.TemplateHelper
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.projection.DtoCreateDialog
import com.intellij.jpb.action.creation.projection.DtoDialogProvider
import com.intellij.jpb.pojo.PojoBean
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiReference
import javax.swing.Icon

abstract class AbstractCreateDtoFix(val ref: PsiReference) : BaseIntentionAction(), Iconable {
  /**
   * Handed to the dialog as showAttributesPredicate; the default accepts every attribute, and
   * subclasses override it to narrow the list.
   */
  open val availableDtoAttributesPredicate: (EntityAttribute) -> Boolean = { true }

  override fun getText(): String {
    return JpaModelBundle.message("create.dto.action.text")
  }

  override fun getFamilyName(): String {
    return JpaModelBundle.message("create.dto")
  }

  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile): Boolean {
    return true
  }

  override fun invoke(project: Project, editor: Editor?, file: PsiFile) {
    val entity = getEntity(ref)
    // When no dialog is available, the action ends without any change.
    val dtoCreateDialog = createDialog(project, file, entity, ref) ?: return
    val newClasses = dtoCreateDialog.showAndGetResult()
    // A null or empty result means nothing was created, so the reference stays as it is.
    if (!newClasses.isNullOrEmpty()) {
      for (newClass in newClasses) {
        newClass.navigate(false)
      }

      WriteCommandAction.runWriteCommandAction(project) {
        val refElement = ref.element
        val helper = TemplateHelper.getInstance(refElement)
        // Only the first created class is bound to the reference; if no TemplateHelper exists for
        // the element, the binding is skipped.
        helper?.bindToElement(ref, newClasses.first())
      }
    }
  }

  protected open fun createDialog(project: Project, file: PsiFile, entity: PojoBean?, ref: PsiReference): DtoCreateDialog? {
    val dtoCreateDialog = DtoDialogProvider.INSTANCE.dtoCreateDialog(project, file.containingDirectory) ?: return null
    // The name field is locked and filled with the canonical text of the fix's own ref, so the new
    // DTO takes the name the code already uses.
    dtoCreateDialog.setClassNameEnabled(false)
    dtoCreateDialog.showAttributesPredicate = availableDtoAttributesPredicate
    if (entity != null) {
      dtoCreateDialog.selectPojoBean(entity)
    }
    dtoCreateDialog.setClassName(this.ref.canonicalText)
    return dtoCreateDialog
  }

  abstract fun getEntity(ref: PsiReference): PojoBean?

  override fun startInWriteAction(): Boolean {
    return false
  }

  override fun getIcon(flags: Int): Icon {
    return JpbIcons.BuddyIcon
  }
}

/*
 * Provides inplace renaming for fields. It is available whenever the element is inside a PsiField
 * whose containing class EntityUtil reports as an entity. For other fields it defers to the
 * standard member inplace check, and outside fields it is unavailable. invoke only delegates to
 * the superclass.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.rename.inplace.MemberInplaceRenameHandler

class EntityAttributeRenameHandler : MemberInplaceRenameHandler() {
  override fun invoke(project: Project, editor: Editor?, file: PsiFile?, dataContext: DataContext?) {
    super.invoke(project, editor, file, dataContext)
  }

  override fun isAvailable(element: PsiElement?, editor: Editor, file: PsiFile): Boolean {
    if (element != null) {
      // With strict set to false, the element itself counts when it is a field.
      val parentOfType = PsiTreeUtil.getParentOfType(element, PsiField::class.java, false)
      if (parentOfType != null) {
        // Fields without a containing class are never handled.
        val containingClass = parentOfType.containingClass ?: return false
        if (EntityUtil.isEntity(containingClass)) {
          return true
        }
        return super.isAvailable(element, editor, file)
      }

    }
    return false
  }
}

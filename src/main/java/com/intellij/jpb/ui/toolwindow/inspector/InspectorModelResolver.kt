/*
 * Chooses the inspector model for the element at the editor caret, one implementation per
 * language, with subclasses supplying the individual lookups. resolveModel tries the narrower
 * targets first: a repository, then an index, a named query and an attribute, and only after that
 * the containing entity or the file's first class. Each lookup returns null to hand over to the
 * next, so this order decides which model wins when several match. The companion object looks up
 * the language-specific instance through HLanguageService.Provider.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.core.multilanguage.HLanguageService
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpb.model.RepositoryPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.ed.EntityItem
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil

abstract class InspectorModelResolver : HLanguageService {

  open fun resolveModel(psiFile: PsiFile, editor: Editor): InspectorModel? {
    val repositoryModel = findRepository(psiFile, editor)
    if (repositoryModel != null) {
      return repositoryModel
    }
    // Computed up front but used only when the index, named query and attribute lookups all come
    // back null.
    val containingClass = findContainingClass(editor, psiFile, true)

    var result = findIndex(editor, psiFile) ?: findNamedQuery(editor, psiFile) ?: findAttribute(psiFile, editor)
    if (result == null) {
      // A containing class that EntityPsi does not map gives null here, which then falls back to
      // the file's first class.
      result = containingClass?.let { klass ->
        klass.let { EntityPsi.getInstance(it) }?.let { EntityItem.EntityInspectorModel(it) }
      } ?: getFirstClassModel(psiFile)
    }
    return result
  }

  /**
   * Uses only the file's first class. An entity yields an entity model. Otherwise a repository
   * model is returned only when the file is found as a repository, and anything else gives null.
   */
  private fun getFirstClassModel(file: PsiFile): InspectorModel? {
    val firstClass = HPsiUtil.getFirstClass(file) ?: return null
    if (EntityUtil.isEntity(firstClass)) {
      return EntityItem.EntityInspectorModel(EntityPsi.getInstance(firstClass))
    } else if (RepositorySearch.getRepositoryClass(file) != null) {
      return RepositoryPsi.getInstance(firstClass)
    } else {
      return null
    }
  }

  open fun findContainingClass(editor: Editor, file: PsiFile, checkIsEntity: Boolean): PsiClass? {
    return EntityUtil.getEntityClass(file, checkIsEntity)
  }

  abstract fun findIndex(editor: Editor, psiFile: PsiFile): InspectorModel?

  protected inline fun <reified T: PsiElement> PsiFile.getElementOfType(editor: Editor): T? {
    val element = HPsiUtil.getElementAtOffset(this, editor)
    return when (element) {
      is T -> element
      null -> null
      else -> {
        val parent = element.parent
        (if (parent is T) parent
        else PsiTreeUtil.getParentOfType(element, T::class.java, true)) as T?
      }
    }
  }

  abstract fun findAttribute(psiFile: PsiFile, editor: Editor): InspectorModel?

  abstract fun findAttribute(element: PsiElement): EntityAttributePsi?

  abstract fun findNamedQuery(editor: Editor, psiFile: PsiFile): InspectorModel?

  abstract fun findRepository(psiFile: PsiFile, editor: Editor): InspectorModel?

  companion object : HLanguageService.Provider<InspectorModelResolver>(InspectorModelResolver::class.java)
}

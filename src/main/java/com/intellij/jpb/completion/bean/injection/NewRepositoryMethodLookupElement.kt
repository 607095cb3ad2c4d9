/*
 * Completion entry for a method on a repository that does not exist yet. When the bean type is
 * asked for, it creates a repository for the entity and returns that class's type.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiMethod
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.PsiTypesUtil

class NewRepositoryMethodLookupElement(
  entityClass: PsiClass,
  repositoryMethod: PsiMethod,
  wrapType: WrapType? = null,
) : ExistBeanMethodLookupElement(entityClass, repositoryMethod, wrapType) {
  private val entityClassPointer: SmartPsiElementPointer<PsiClass> = SmartPointerManager.createPointer(entityClass)

  /**
   * Overridden to false; the superclass decides what this flag changes.
   */
  override var isCompleteBeanInWriteThread: Boolean = false

  override fun completeBeanType(): PsiClassType? {
    val entityClass = entityClassPointer.element ?: return null
    // Either a lost entity or a failed repository creation yields no bean type.
    val repositoryClass = InjectionHelper.createRepositoryClass(entityClass) ?: return null
    return PsiTypesUtil.getClassType(repositoryClass)
  }

  override fun getTypeText(): String = "from New Repository"
}

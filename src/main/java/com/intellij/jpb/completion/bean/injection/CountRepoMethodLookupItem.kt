/*
 * Lookup item for a "count" repository method. It shows the count icon and, for its repository
 * class, builds a CountRepositoryMethodActionHandler that carries the method-created callback
 * through unchanged.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.JpbIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import javax.swing.Icon

open class CountRepoMethodLookupItem(repositoryClass: PsiClass) : NewRepoMethodLookupItem(repositoryClass) {

  private val icon: Icon = JpbIcons.SpringData.Count

  override fun getIcon(): Icon = icon

  override fun getLookupString(): String = "count"

  override fun createRepositoryMethodActionHandler(repoClass: PsiClass,
                                                   methodCreatedHandler: (psiMethod: PsiMethod?, psiClass: PsiClass?) -> Unit): RepositoryMethodActionHandler =
    CountRepositoryMethodActionHandler(repoClass, methodCreatedHandler)
}

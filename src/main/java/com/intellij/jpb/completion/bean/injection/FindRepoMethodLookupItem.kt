/*
 * A completion item with lookup string "find" that extends NewRepoMethodLookupItem and only
 * changes the icon, the lookup string and the handler it creates, so the palette it offers comes
 * from FindRepositoryMethodActionHandler.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.JpbIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import javax.swing.Icon

open class FindRepoMethodLookupItem(repositoryClass: PsiClass) : NewRepoMethodLookupItem(repositoryClass) {
  private val icon: Icon = JpbIcons.SpringData.FindInstance
  override fun getIcon(): Icon = icon
  override fun getLookupString(): String = "find"
  override fun createRepositoryMethodActionHandler(repoClass: PsiClass, methodCreatedHandler: (PsiMethod?, PsiClass?) -> Unit): RepositoryMethodActionHandler {
    return FindRepositoryMethodActionHandler(repoClass, methodCreatedHandler)
  }
}

/*
 * A completion item with lookup string "exists" that extends NewRepoMethodLookupItem and only
 * changes the icon, the lookup string and the handler it creates, so the palette it offers comes
 * from ExistsRepositoryMethodActionHandler.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.JpbIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import javax.swing.Icon

open class ExistsRepoMethodLookupItem(repositoryClass: PsiClass) : NewRepoMethodLookupItem(repositoryClass) {
  private val icon: Icon = JpbIcons.SpringData.FindInstance
  override fun getIcon(): Icon = icon
  override fun getLookupString(): String = "exists"
  override fun createRepositoryMethodActionHandler(repoClass: PsiClass, methodCreatedHandler: (PsiMethod?, PsiClass?) -> Unit): RepositoryMethodActionHandler {
    return ExistsRepositoryMethodActionHandler(repoClass, methodCreatedHandler)
  }
}

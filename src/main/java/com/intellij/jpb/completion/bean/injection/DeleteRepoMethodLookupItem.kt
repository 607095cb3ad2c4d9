/*
 * Completion item that offers to create a delete method in one repository class. It keeps
 * NewRepoMethodLookupItem's behaviour, shows the delete icon with the lookup string "delete", and
 * hands creation to a DeleteRepositoryMethodActionHandler built from the same class and callback.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.JpbIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import javax.swing.Icon

open class DeleteRepoMethodLookupItem(
    repositoryClass: PsiClass
) : NewRepoMethodLookupItem(repositoryClass) {

    private val icon: Icon = JpbIcons.SpringData.Delete

    override fun getIcon(): Icon = icon
    override fun getLookupString(): String = "delete"

    override fun createRepositoryMethodActionHandler(
        repoClass: PsiClass,
        methodCreatedHandler: (method: PsiMethod?, psiClass: PsiClass?) -> Unit
    ): RepositoryMethodActionHandler {
        return DeleteRepositoryMethodActionHandler(repoClass, methodCreatedHandler)
    }
}

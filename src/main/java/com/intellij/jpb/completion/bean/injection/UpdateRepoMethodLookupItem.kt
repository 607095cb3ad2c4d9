/*
 * A completion item shown under the lookup string "update" with the Spring Data update icon.
 * Choosing it goes through an UpdateRepositoryMethodActionHandler built from the repository class
 * and the callback that receives the created method.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.JpbIcons
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import javax.swing.Icon

open class UpdateRepoMethodLookupItem(repositoryClass: PsiClass) : NewRepoMethodLookupItem(repositoryClass) {
    /**
     * Held in a field, so every getIcon call returns the same instance.
     */
    private val icon: Icon = JpbIcons.SpringData.Update

    override fun getIcon(): Icon = icon

    override fun getLookupString(): String {
        return "update"
    }

    override fun createRepositoryMethodActionHandler(
        repoClass: PsiClass,
        methodCreatedHandler: (PsiMethod?, PsiClass?) -> Unit
    ): RepositoryMethodActionHandler = UpdateRepositoryMethodActionHandler(repoClass, methodCreatedHandler)
}

/*
 * Lists the palette choices for creating a delete method in a repository. A plain delete item
 * always comes first. A query-based delete item follows it only when the inherited
 * isDomainQuerySupported check passes. The repository class and creation callback go unchanged to
 * the base handler.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.ui.toolwindow.palette.RepositoryItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class DeleteRepositoryMethodActionHandler(
    repoClass: PsiClass,
    methodCreatedHandler: (method: PsiMethod?, psiClass: PsiClass?) -> Unit
) : RepositoryMethodActionHandler(repoClass, methodCreatedHandler) {

    override fun getPaletteItems(): List<Item> {
        val items = mutableListOf<Item>()
        items += RepositoryItem(RepositoryItem.MethodType.DELETE)

        if (isDomainQuerySupported()) {
            items += RepositoryItem(RepositoryItem.MethodType.QUERY_DELETE)
        }

        return items
    }
}

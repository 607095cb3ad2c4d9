/*
 * A repository method action handler that offers exactly one palette choice, an update query. The
 * repository class and the creation callback pass unchanged to the base class.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.ui.toolwindow.palette.RepositoryItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class UpdateRepositoryMethodActionHandler(
    repoClass: PsiClass,
    methodCreatedHandler: (PsiMethod?, PsiClass?) -> Unit
) : RepositoryMethodActionHandler(repoClass, methodCreatedHandler) {
    /**
     * A one-element list, so QUERY_UPDATE is the only method type offered.
     */
    override fun getPaletteItems(): List<Item> {
        return listOf(
            RepositoryItem(RepositoryItem.MethodType.QUERY_UPDATE),
        )
    }
}

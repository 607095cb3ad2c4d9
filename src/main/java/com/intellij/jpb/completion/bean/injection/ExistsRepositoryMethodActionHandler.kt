/*
 * Supplies the palette entries for creating an exists-style repository method: a derived exists
 * method always, plus a query-based exists method when isDomainQuerySupported returns true.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.ui.toolwindow.palette.RepositoryItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class ExistsRepositoryMethodActionHandler(repoClass: PsiClass, methodCreatedHandler: (PsiMethod?, PsiClass?) -> Unit) : RepositoryMethodActionHandler(repoClass, methodCreatedHandler) {
  override fun getPaletteItems(): List<Item> {
    val items = mutableListOf(RepositoryItem(RepositoryItem.MethodType.EXISTS))
    if (isDomainQuerySupported()) items.add(RepositoryItem(RepositoryItem.MethodType.QUERY_EXISTS))
    return items
  }
}

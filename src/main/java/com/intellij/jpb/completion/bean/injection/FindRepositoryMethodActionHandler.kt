/*
 * Supplies the palette entries for creating a find-style repository method, in a fixed order.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.ui.toolwindow.palette.RepositoryItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class FindRepositoryMethodActionHandler(repoClass: PsiClass, methodCreatedHandler: (PsiMethod?, PsiClass?) -> Unit) : RepositoryMethodActionHandler(repoClass, methodCreatedHandler) {
  override fun getPaletteItems(): List<Item> {
    val items = mutableListOf(
      RepositoryItem(RepositoryItem.MethodType.FIND_INSTANCE),
      RepositoryItem(RepositoryItem.MethodType.FIND_COLLECTION)
    )

    // With domain queries supported, the list holds four items: instance, collection, query
    // instance, query collection; otherwise it holds only the first two.
    if (isDomainQuerySupported()) {
      items.add(RepositoryItem(RepositoryItem.MethodType.QUERY_FIND_INSTANCE))
      items.add(RepositoryItem(RepositoryItem.MethodType.QUERY_FIND_COLLECTION))
    }

    return items
  }
}

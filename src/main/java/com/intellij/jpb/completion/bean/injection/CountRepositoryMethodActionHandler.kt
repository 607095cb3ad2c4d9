/*
 * Supplies the palette choices for creating a count method. The plain COUNT item is always listed,
 * and QUERY_COUNT is added only when the inherited isDomainQuerySupported check returns true.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.jpb.ui.toolwindow.palette.RepositoryItem
import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod

class CountRepositoryMethodActionHandler(repoClass: PsiClass,
                                         methodCreatedHandler: (psiMethod: PsiMethod?, psiClass: PsiClass?) -> Unit)
  : RepositoryMethodActionHandler(repoClass, methodCreatedHandler) {

  override fun getPaletteItems(): List<Item>
    = mutableListOf<Item>(RepositoryItem(RepositoryItem.MethodType.COUNT)).apply {
      if (isDomainQuerySupported()) {
        add(RepositoryItem(RepositoryItem.MethodType.QUERY_COUNT))
      }
    }
}

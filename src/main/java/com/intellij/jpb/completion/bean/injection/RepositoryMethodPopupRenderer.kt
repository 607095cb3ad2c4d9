/*
 * Renders each (class, method) popup row as only the class name; a class without a name leaves the
 * row empty.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.ui.ColoredListCellRenderer
import javax.swing.JList

internal class RepositoryMethodPopupRenderer : ColoredListCellRenderer<Pair<PsiClass, PsiMethod>>() {
  override fun customizeCellRenderer(
    list: JList<out Pair<PsiClass, PsiMethod>>,
    value: Pair<PsiClass, PsiMethod>,
    index: Int,
    selected: Boolean,
    hasFocus: Boolean,
  ) {
    // The method half of the pair is never shown.
    append(value.first.name ?: return)
  }
}

package com.intellij.jpb.enp

import com.intellij.jpb.ui.toolwindow.palette.item.Item
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/** A palette entry that only marks a separator between items of a header group. */
class SeparatorItem(category: String) : Item(category, null) {
  override fun getCaption(): String = ""

  override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
  }
}

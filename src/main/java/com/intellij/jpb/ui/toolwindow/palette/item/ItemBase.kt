/*
 * Base for palette items that wraps the project, file and caret-insertion flag into a
 * PaletteItemContext and hands it to the abstract one-argument actionPerformed, which subclasses
 * implement instead.
 */
package com.intellij.jpb.ui.toolwindow.palette.item

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import javax.swing.Icon

abstract class ItemBase : Item {

  constructor(category: String, icon: Icon?) : super(category, icon)

  constructor(category: String) : this(category, null)

  /**
   * Final, so every subclass receives its arguments only through the context object.
   */
  final override fun actionPerformed(project: Project, psiFile: PsiFile, insertToCaretPosition: Boolean) {
    val itemContext = PaletteItemContext(project, psiFile, insertToCaretPosition)
    actionPerformed(itemContext)
  }

  abstract fun actionPerformed(paletteItemContext: PaletteItemContext)

}

/*
 * Builds a class's display name by prefixing the names of its enclosing classes, joined with dots.
 */
package com.intellij.jpb.enp

import com.intellij.psi.PsiClass
import org.jetbrains.annotations.Nls

@Nls
internal fun getDtoPresentationClassName(dtoClass: PsiClass): String {
  val parent = dtoClass.parent
  val dtoClassName = dtoClass.name ?: ""

  // Class Inner nested in Outer gives "Outer.Inner"; recursion stops at the first parent that is
  // not a class.
  return if (parent is PsiClass) {
    getDtoPresentationClassName(parent) + "." + dtoClassName
  } else {
    dtoClassName
  }
}

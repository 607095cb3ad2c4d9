package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.psi.PsiClass

/**
 * An inspector model backed by a class (an entity, a repository), whose name and package the
 * inspector edits.
 */
interface JpaClassInspectorModel : InspectorModel {
  val psiClass: PsiClass?

  val className: String

  val packageName: String
}

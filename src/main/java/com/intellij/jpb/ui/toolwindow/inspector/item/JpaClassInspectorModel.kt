package com.intellij.jpb.ui.toolwindow.inspector.item

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.psi.PsiClass

/** An inspector model backed by a class (an entity, a repository), named by its class and package. */
interface JpaClassInspectorModel : InspectorModel {
  val psiClass: PsiClass?
  val packageName: String
  val className: String
}

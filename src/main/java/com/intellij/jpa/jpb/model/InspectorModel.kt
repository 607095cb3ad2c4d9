package com.intellij.jpa.jpb.model

import com.intellij.psi.PsiElement
import javax.swing.Icon

/** A model the inspector shows for the element under the caret: an entity, a repository, an index, … */
interface InspectorModel {
  /** The element the model stands for, or null once it is gone. */
  val psiElement: PsiElement?

  fun isExpired(): Boolean

  fun getPresentation(): InfoPresentation

  /** The model's title line: a name, a secondary text and an icon. */
  class InfoPresentation(val title: String, val description: String?, val icon: Icon?)
}

/*
 * Nullable class, name, icon and tail text for a bean injection candidate.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.psi.PsiClass
import javax.swing.Icon

interface BeanInjectionCandidate {
  val psiClass: PsiClass?
  val name: String?
  val icon: Icon?
  val tailText: String?
}

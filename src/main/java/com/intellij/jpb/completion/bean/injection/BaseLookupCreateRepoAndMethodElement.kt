/*
 * Completion item keyed by a method name and shown with a trailing ellipsis, a caller-supplied
 * icon and fixed type text about creating a repository class and method; it holds the entity class
 * through a PSI delegate and adds no insertion handling.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.psi.PsiClass
import javax.swing.Icon

open class BaseLookupCreateRepoAndMethodElement(val methodName: String, val icon: Icon, entityClass: PsiClass) : LookupElement() {
  val entityClass: PsiClass? by HPsiUtil.psiDelegate(entityClass)

  override fun getLookupString(): String = methodName

  override fun renderElement(presentation: LookupElementPresentation) {
    super.renderElement(presentation)
    presentation.apply {
      itemText = "$methodName..."
      this.icon = this@BaseLookupCreateRepoAndMethodElement.icon
      setTailText("", true)
      typeText = "Create Repository Class and Method"
    }
  }
}

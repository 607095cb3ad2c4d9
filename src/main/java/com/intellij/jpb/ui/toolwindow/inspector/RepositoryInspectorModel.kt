/*
 * Wraps a repository method as an inspector model. getPsiElement returns null once the wrapped
 * method reports itself expired. The presentation shows the method name with an icon chosen by the
 * method type. getModel simply builds a new wrapper each call.
 */
package com.intellij.jpb.ui.toolwindow.inspector

import com.intellij.jpa.jpb.model.InspectorModel
import com.intellij.jpa.jpb.model.repository.RepositoryMethod
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.JpbIcons
import com.intellij.psi.PsiElement

import javax.swing.Icon

class RepositoryInspectorModel(val repositoryPsi: RepositoryMethodPsi) : InspectorModel {
  companion object {
    fun getModel(repositoryPsi: RepositoryMethodPsi): RepositoryInspectorModel {
      return RepositoryInspectorModel(repositoryPsi)
    }
  }

  override fun getPsiElement(): PsiElement? =
    if (isExpired) null
    else repositoryPsi.psiMethod

  override fun isExpired(): Boolean =  repositoryPsi.isExpired

  override fun getPresentation(): InspectorModel.InfoPresentation
    {
      val methodName = repositoryPsi.psiMethod.name
      return InspectorModel.InfoPresentation(methodName, null, getIcon(repositoryPsi.type))
    }

  /**
   * The when is exhaustive over MethodType, so a new type needs a branch here. Exists, Query and
   * Procedure share the FindInstance icon.
   */
  private fun getIcon(type: RepositoryMethod.MethodType): Icon =
     when(type) {
       RepositoryMethod.MethodType.Find -> JpbIcons.SpringData.FindCollection
       RepositoryMethod.MethodType.Exists -> JpbIcons.SpringData.FindInstance
       RepositoryMethod.MethodType.Count -> JpbIcons.SpringData.Count
       RepositoryMethod.MethodType.Delete -> JpbIcons.SpringData.Delete
       RepositoryMethod.MethodType.Query -> JpbIcons.SpringData.FindInstance
       RepositoryMethod.MethodType.Procedure -> JpbIcons.SpringData.FindInstance
       RepositoryMethod.MethodType.Update -> JpbIcons.SpringData.Update
     }
}

package com.intellij.jpb.ui.toolwindow.palette

import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel.WrapType
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope

/** The wrap types whose classes the project can use (Page and Slice only with Spring Data on the class path). */
fun filterWrapTypes(project: Project, wrapTypes: Collection<WrapType>): List<WrapType> {
  val facade = JavaPsiFacade.getInstance(project)
  val scope = GlobalSearchScope.allScope(project)
  return wrapTypes.filter { facade.findClass(it.fqn, scope) != null }
}

fun filterWrapTypes(project: Project, wrapTypes: Array<WrapType>): List<WrapType> = filterWrapTypes(project, wrapTypes.asList())

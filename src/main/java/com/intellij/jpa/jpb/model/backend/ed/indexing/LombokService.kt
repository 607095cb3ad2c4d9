package com.intellij.jpa.jpb.model.backend.ed.indexing

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.search.GlobalSearchScope

/**
 * Whether the project uses Lombok, and whether new attributes get their accessors from Lombok.
 */
@Service(Service.Level.PROJECT)
class LombokService(private val project: Project) {

  /** Lombok is among the project's libraries. */
  fun isLombokProject(): Boolean =
    JavaPsiFacade.getInstance(project).findClass("lombok.Getter", GlobalSearchScope.allScope(project)) != null

  /** Lombok generates the accessors of attributes (through @Getter/@Setter): the project has Lombok. */
  fun generateGettersAndSetters(): Boolean = isLombokProject()

  companion object {
    fun getInstance(project: Project): LombokService = project.service()
  }
}

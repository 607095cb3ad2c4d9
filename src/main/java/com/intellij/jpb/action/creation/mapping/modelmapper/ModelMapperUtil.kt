/*
 * Checks whether the ModelMapper class is available to a project or module, and resolves that
 * class by its fully qualified name.
 */
package com.intellij.jpb.action.creation.mapping.modelmapper

import com.intellij.jpa.jpb.model.util.HProjectUtils
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass

object ModelMapperUtil {

  fun isModelMapperProject(project: Project, module: Module?): Boolean {
    return HProjectUtils.isClassAvailableInLibraries(project, module, MODEL_MAPPER_FQN)
  }

  /**
   * Throws a NullPointerException when the lookup finds nothing; isModelMapperProject can report
   * availability first.
   */
  fun getModelMapperPsiClass(project: Project): PsiClass {
    return JpaUtils.getLibraryClassInAllScope(project, MODEL_MAPPER_FQN)!!
  }

  const val MODEL_MAPPER_FQN = "org.modelmapper.ModelMapper"
  const val MAP_METHOD_NAME = "map"
}

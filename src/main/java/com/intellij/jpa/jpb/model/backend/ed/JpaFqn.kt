@file:JvmName("JpaFqn")

package com.intellij.jpa.jpb.model.backend.ed

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.FqnDescriptor
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/**
 * The package of the persistence API the module uses: "jakarta.persistence" when the Jakarta API is among its
 * libraries, else "javax.persistence".
 */
fun getJpaPrefix(project: Project, module: Module?): String =
  if (JpaUtils.isJakartaProject(project, module)) "jakarta.persistence" else "javax.persistence"

/**
 * The qualified name of a persistence class (an annotation or enum) in the API the module uses.
 */
fun getJpaFqn(project: Project, module: Module?, descriptor: FqnDescriptor): String = descriptor.getFqn(project, module)

package com.intellij.jpa.jpb.model.backend.ed

import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.AnnotationDescriptor
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.FqnDescriptor
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/**
 * The qualified name of a persistence annotation (or enum) in the package the module's libraries
 * provide: jakarta.persistence.X for Jakarta Persistence, else javax.persistence.X.
 */
fun getJpaFqn(project: Project, module: Module?, descriptor: FqnDescriptor): String = descriptor.getFqn(project, module)

@JvmName("getJpaFqnOfProject")
fun Project.getJpaFqn(module: Module?, descriptor: FqnDescriptor): String = descriptor.getFqn(this, module)

/**
 * "jakarta.persistence" or "javax.persistence", whichever the module's libraries provide.
 */
fun getJpaPrefix(project: Project, module: Module?): String = AnnotationDescriptor.getPrefix(project, module)

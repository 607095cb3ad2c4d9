/*
 * Collects a Kotlin file's classes through the inherited getAllClasses overload on its declared
 * classes; any other file yields an empty set.
 */
package com.intellij.jpb.kt.model.dto

import com.intellij.jpb.action.creation.entity.DtoClassFinder
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.psi.KtFile

class KtDtoClassFinder(val project: Project) : DtoClassFinder {
  override fun getAllClasses(psiFile: PsiFile): Collection<PsiClass> {
    return (psiFile as? KtFile)?.classes?.let { getAllClasses(it) } ?: setOf()
  }
}

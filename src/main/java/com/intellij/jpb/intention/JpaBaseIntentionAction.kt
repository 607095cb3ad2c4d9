package com.intellij.jpb.intention

import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/**
 * An intention of the JPA tools: offered only in the files of the project (not in libraries) of a module with JPA.
 */
abstract class JpaBaseIntentionAction : BaseIntentionAction() {
  override fun isAvailable(project: Project, editor: Editor?, file: PsiFile?): Boolean {
    if (file == null || !file.manager.isInProject(file)) return false
    return JpaUtils.isJpaProject(project, ModuleUtilCore.findModuleForPsiElement(file))
  }
}

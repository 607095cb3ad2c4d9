/*
 * Quick fix that marks a repository method as modifying: it resolves the method that owns the
 * problem element and sets its modifying flag through RepositoryUpdater inside a write command.
 * The preview is empty, so no diff is shown before the fix is applied.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.model.RepositoryUpdater
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.toUElementOfType

class AddModifyingAnnotationFix : LocalQuickFix {
  override fun getFamilyName(): String = JpaModelBundle.message("addModifyingAnnotation.fix")

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val element = descriptor.psiElement ?: return
    // The problem element's parent must convert to a method; otherwise nothing happens.
    val method = element.parent.toUElementOfType<UMethod>() ?: return
    val methodPsi = RepositoryMethodPsi.getInstance(method.javaPsi)
    // An expired method model ends the fix without changes.
    if (methodPsi.isExpired()) {
      return
    }
    val updater = RepositoryUpdater.getInstance(element) ?: return

    WriteCommandAction.runWriteCommandAction(project) {
      updater.updateModifying(true, methodPsi)
    }
  }

  override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo = IntentionPreviewInfo.EMPTY
}

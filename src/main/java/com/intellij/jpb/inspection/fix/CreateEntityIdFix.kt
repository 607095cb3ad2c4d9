/*
 * Quick fix for an entity missing its identifier. From the flagged element it finds the enclosing
 * class and an editor already open on it, then runs the attribute generator to add an ID attribute
 * as the first member.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.generator.InsertPosition
import com.intellij.jpb.action.insight.GenerateEntityAttributeHandler
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.SUastUtils
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.project.Project

class CreateEntityIdFix : LocalQuickFix {
  override fun getFamilyName(): String = getName()

  override fun getName(): String = JpaBuddyBundle.message("inspection.entityIdMissing.fix.createEntityId")

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val problemAnnotation = descriptor.psiElement
    val containingClass = SUastUtils.getContainingClass(problemAnnotation) ?: return
    // The generator is given an editor, so the fix does nothing when no class or no open editor is
    // found.
    val findExistingEditor = containingClass.findExistingEditor() ?: return
    GenerateEntityAttributeHandler.invoke(project, findExistingEditor, containingClass, GenerateEntityAttributeHandler.NewAttributeType.ID, InsertPosition.First)
  }

  /**
   * The preview is empty, so no change is shown before the fix is applied.
   */
  override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor): IntentionPreviewInfo {
    return IntentionPreviewInfo.EMPTY
  }
}

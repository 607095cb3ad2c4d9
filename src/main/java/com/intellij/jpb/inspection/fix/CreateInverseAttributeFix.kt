/*
 * Quick fix that adds the missing inverse side of an entity relationship. It parses the attribute
 * that owns the flagged expression, then asks the inverse-attribute helper to create the
 * counterpart on that attribute's entity, passing the expression's evaluated string.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.backend.ed.EntityAttributeParser
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.InverseAttributeUtils
import com.intellij.openapi.project.Project
import org.jetbrains.uast.UExpression
import org.jetbrains.uast.evaluateString
import org.jetbrains.uast.toUElement

class CreateInverseAttributeFix : LocalQuickFix {
  override fun getFamilyName(): String {
    return JpaBuddyBundle.message("fixes.createMissingAttribute")
  }

  /**
   * The platform does not start this fix inside a write action.
   */
  override fun startInWriteAction(): Boolean = false

  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val idElement = descriptor.psiElement.toUElement() as UExpression
    // Stops silently when no parser exists for the element or no attribute is resolved from the
    // expression.
    val parentAttr = EntityAttributeParser.getInstance(descriptor.psiElement)?.getEntityAttribute(idElement) ?: return
    InverseAttributeUtils.createInverseAttribute((parentAttr as EntityAttribute), parentAttr.entity, true, idElement.evaluateString())
  }
}

/*
 * Quick fix that marks an entity field as transient. It walks from the problem element up to the
 * enclosing field and sets the transient flag on that field's attribute model. The entity writer
 * then commits the changed attribute back to the field. The name comes from the message bundle,
 * the fix shows the buddy icon, and preview is disabled.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.util.IntentionFamilyName
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpb.JpbIcons
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiField
import org.jetbrains.uast.UField
import org.jetbrains.uast.getParentOfType
import org.jetbrains.uast.toUElement
import javax.swing.Icon

class MakeFieldTransientFix : LocalQuickFix, Iconable {
    override fun getFamilyName(): @IntentionFamilyName String {
        return JpaModelBundle.message("makeTransient.fix")
    }

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        // The search goes through UAST with strict set to true, so the element itself does not
        // count as the field; a null at any step ends the fix without a change.
        val targetField = descriptor.psiElement.toUElement()?.getParentOfType(UField::class.java, true)?.javaPsi ?: return

        if (targetField is PsiField) {
            val attributePsi = EntityAttributePsi.getInstance(targetField)
            val attribute = attributePsi.model

            // The flag is set before the commit below because the writer receives this
            // already-changed attribute.
            attribute.isTransient = true

            EntityWriter.getInstance(targetField).commitAttributeToPsi(attributePsi.entity, attribute, targetField)
        }
    }

    override fun generatePreview(
        project: Project,
        previewDescriptor: ProblemDescriptor
    ): IntentionPreviewInfo = IntentionPreviewInfo.EMPTY

    override fun getIcon(flags: Int): Icon = JpbIcons.BuddyIcon
}

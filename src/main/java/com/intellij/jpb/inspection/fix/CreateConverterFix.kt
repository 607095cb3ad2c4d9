/*
 * Quick fix that creates a new converter and assigns it to the attribute under the problem
 * element. The new converter is created in the directory of the file holding that element.
 */
package com.intellij.jpb.inspection.fix

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.backend.ed.indexing.HibernateCustomTypeService
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.ui.toolwindow.inspector.InspectorModelResolver
import com.intellij.openapi.project.Project

internal class CreateConverterFix : LocalQuickFix {

    override fun getFamilyName(): String = JpaModelBundle.message("createJpaConverter.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val attributePsi =
            InspectorModelResolver.getInstance(descriptor.psiElement)?.findAttribute(descriptor.psiElement)
                ?: return
        HibernateCustomTypeService.getInstance(project).createAndSet(descriptor.psiElement.containingFile.containingDirectory, attributePsi)
    }

    /**
     * The platform does not wrap applyFix in a write action, so createAndSet runs outside one.
     */
    override fun startInWriteAction(): Boolean = false
}

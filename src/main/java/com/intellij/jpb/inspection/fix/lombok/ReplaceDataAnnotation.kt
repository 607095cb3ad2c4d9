/*
 * Replaces the annotation at the inspected element with four separate Lombok annotations, then
 * asks the entity equals/hashCode generator to write those two methods into the open editor. The
 * superclass applyFix runs first. The annotation swap runs in its own write action, and generation
 * runs after it, outside that action.
 */
package com.intellij.jpb.inspection.fix.lombok

import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.inspection.fix.AnnotationReplacer
import com.intellij.jpb.action.creation.entity.JpabGenerateEqualsAndHashCodeHandler
import com.intellij.jpb.util.findExistingEditor
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.project.Project
import org.jetbrains.uast.UClass

class ReplaceDataAnnotation(uClass: UClass) : ExcludeLazyFieldsFix(uClass) {

    override fun getFamilyName(): String = JpaModelBundle.message("replaceData.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        super.applyFix(project, descriptor)
        val element = descriptor.psiElement
        val file = element.containingFile
        runWriteAction {
            val annotationReplacer = AnnotationReplacer.getInstance(element)
            // The list has no equals/hashCode annotation because those methods come from the
            // generator call below. A null AnnotationReplacer skips the replacement, but
            // generation still runs if an editor is found.
            annotationReplacer?.replace(
                element,
                listOf(
                    "lombok.Getter",
                    "lombok.Setter",
                    "lombok.ToString",
                    "lombok.RequiredArgsConstructor"
                )
            )
        }
        // retrieve the actual editor
        val editor = file.findExistingEditor() ?: return
        // generate equals and hashCode, use the active editor
        JpabGenerateEqualsAndHashCodeHandler().invoke(project, editor, file)
    }

    /**
     * False keeps the platform from wrapping applyFix in a write action. Only the annotation swap
     * above runs under a write action, and the generator handler is called outside it.
     */
    override fun startInWriteAction(): Boolean = false
}

/*
 * Adds names to the exclude attribute of a class's lombok.ToString annotation, taking them from
 * LombokToStringInspectionHelper.getOnlyIncludedReferences. applyFix finds the class again through
 * a smart pointer and collects the names first. Inside a write action it finds the annotation and
 * hands each attribute named exclude to appendNewArrayAttributeValues, which rebuilds the array
 * literal. If the annotation has no exclude attribute, nothing is changed.
 */
package com.intellij.jpb.inspection.fix.lombok

import com.intellij.codeInsight.AnnotationUtil
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpb.inspection.LombokToStringInspectionHelper
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiAnnotationMemberValue
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElementFactory
import com.intellij.uast.UastSmartPointer
import org.jetbrains.uast.UClass

open class ExcludeLazyFieldsFromHeaderFix(uClass: UClass) : LocalQuickFix {

    /**
     * A smart pointer lets the class be found again when the fix runs after later edits; if the
     * class is gone, applyFix returns without changes.
     */
    private val classPointer = UastSmartPointer(uClass)

    override fun getFamilyName() = JpaModelBundle.message("excludeLazyFieldsFromHeader.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val uClass = classPointer.element ?: return
        val psiClass = uClass.sourcePsi as PsiClass
        // The names are gathered before the write action starts, so that step only edits the
        // annotation.
        val toAdd = LombokToStringInspectionHelper().getOnlyIncludedReferences(psiClass).map { it.name }
        runWriteAction {
            psiClass.annotations.first { it.hasQualifiedName("lombok.ToString") }.run {
                parameterList.attributes.forEach loop@{
                    if (it.attributeName != "exclude") return@loop
                    appendNewArrayAttributeValues(
                        this,
                        AnnotationUtil.arrayAttributeValues(it.value),
                        toAdd,
                        project
                    )
                }
            }
        }
    }

    fun appendNewArrayAttributeValues(
        annotation: PsiAnnotation,
        arrayAttributeValues: List<PsiAnnotationMemberValue>,
        toAdd: List<String>,
        project: Project
    ) {
        annotation.setDeclaredAttributeValue("exclude", null); // to delete from previous position
        // Existing entries are trimmed, stripped of quotes and dropped if blank, then the new
        // names are appended, duplicates removed and each entry re-quoted; for example, existing
        // {"a", " ", "b"} plus ["b", "c"] gives {"a", "b", "c"}.
        val newValue = PsiElementFactory.getInstance(project).createExpressionFromText(
            (arrayAttributeValues
                .map { it.text.trim().removeSurrounding("\"") }
                .filter { it.isNotBlank() } + toAdd)
                .distinct()
                .joinToString(", ", "{", "}") { "\"$it\"" },
            annotation
        )
        annotation.setDeclaredAttributeValue("exclude", newValue)
    }

    /**
     * Returning EMPTY means no diff preview is shown for this fix.
     */
    override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor) = IntentionPreviewInfo.EMPTY
}

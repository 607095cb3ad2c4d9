/*
 * Removes names from the of attribute of a class's lombok.ToString annotation, taking them from
 * LombokToStringInspectionHelper.getOnlyIncludedReferences. Its flow matches the exclude fix: the
 * class is found again through a smart pointer and the names are gathered first. Inside a write
 * action, each attribute named of is filtered by getNewArrayAttributeValues and then rewritten by
 * updateAttributeValues. If there is no of attribute, the annotation is left as it is.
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

open class RemoveFromOfFix(uClass: UClass) : LocalQuickFix {

    private val classPointer = UastSmartPointer(uClass)

    /**
     * This uses the same message key as ExcludeLazyFieldsFromHeaderFix, so both fixes show the
     * same title.
     */
    override fun getFamilyName() = JpaModelBundle.message("excludeLazyFieldsFromHeader.fix")

    override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
        val uClass = classPointer.element ?: return
        val psiClass = uClass.sourcePsi as PsiClass
        val toRemove = LombokToStringInspectionHelper().getOnlyIncludedReferences(psiClass).map { it.name }
        runWriteAction {
            psiClass.annotations.first { it.hasQualifiedName("lombok.ToString") }.run {
                parameterList.attributes.forEach loop@{
                    if (it.attributeName != "of") return@loop
                    val newValues = getNewArrayAttributeValues(
                        AnnotationUtil.arrayAttributeValues(it.value),
                        toRemove
                    )
                    updateAttributeValues(this, newValues, project)
                }
            }
        }
    }

    fun getNewArrayAttributeValues(
        arrayAttributeValues: List<PsiAnnotationMemberValue>,
        toRemove: List<String>
    ): List<PsiAnnotationMemberValue> = arrayAttributeValues.filter {
        // An entry is matched after trimming and removing surrounding quotes; for example, {"id",
        // "items"} with toRemove ["items"] keeps only "id", and if every entry matches the result
        // is an empty list.
        !toRemove.contains(it.text.trim().removeSurrounding("\""))
    }

    fun updateAttributeValues(
        annotation: PsiAnnotation,
        newArrayAttributeValues: List<PsiAnnotationMemberValue>,
        project: Project
    ) {
        annotation.setDeclaredAttributeValue("of", null) // to delete from previous position
        // Each kept entry is re-quoted, so the rebuilt literal holds only string literals; an
        // empty list gives {}. Unlike the exclude fix, blank entries and duplicates are kept.
        val newValue = PsiElementFactory.getInstance(project).createExpressionFromText(
            newArrayAttributeValues
                .joinToString(", ", "{", "}") {
                    "\"${it.text.trim().removeSurrounding("\"")}\""
                },
            annotation
        )
        annotation.setDeclaredAttributeValue("of", newValue)
    }

    override fun generatePreview(project: Project, previewDescriptor: ProblemDescriptor) = IntentionPreviewInfo.EMPTY
}

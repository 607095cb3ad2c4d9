/*
 * Reports an error on a declaration carrying the JPA EmbeddedId annotation when its declared type
 * resolves to a class that is not serializable, and attaches a quick fix that makes that class
 * serializable. The element is converted to UAST, so Java and Kotlin declarations take one path.
 * That path finds the annotation, then the member type reference, then the resolved class, and
 * finally runs the serializability test. Any step that yields nothing ends the check silently.
 */
package com.intellij.jpb.database.annotator

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.inspection.fix.MakeEmbeddableEntitySerializableFix
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.isSerializable
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.SUastUtils
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.Annotator
import com.intellij.lang.annotation.HighlightSeverity
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.util.asSafely
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

internal class EmbeddableClassAnnotator : Annotator {

    override fun annotate(element: PsiElement, holder: AnnotationHolder) {

        // The whole check is skipped for Hibernate 6 projects and whenever JpaUtils.isUltimate()
        // is true.
        if (JpaUtils.isHibernate6Project(element.project, element.module) || JpaUtils.isUltimate()) {
            return
        }

        val uElement = element.toUElement()

        if (uElement !is UDeclaration)
            return

        // The annotation name comes from getJpaFqn for this project and module rather than being a
        // fixed string.
        val hasEmbeddedAnnotation =
            uElement.findAnnotation(getJpaFqn(element.project, element.module, JpaAttributeAnnotation.EmbeddedId)) != null

        if (!hasEmbeddedAnnotation)
            return

        val typeReference = SUastUtils.getMemberTypeReference(uElement) ?: return
        // A type that is not a PsiClassType, or a class that cannot be resolved, produces no
        // annotation.
        val pc = typeReference.type.asSafely<PsiClassType>()?.resolve() ?: return

        // sourcePsi is asserted non-null here. This range marks both the annotation and the fix.
        val textRange = typeReference.sourcePsi!!.textRange

        if (isSerializable(pc))
            return

        val message = JpaBuddyBundle.message("inspection.serializable.annotator.message", pc.name)

        // The annotation itself has an empty message. The user-facing text goes into the problem
        // descriptor behind the quick fix, which is created with INFORMATION highlighting.
        holder.newAnnotation(HighlightSeverity.ERROR, "")
            .range(textRange)
            .newLocalQuickFix(
                MakeEmbeddableEntitySerializableFix("${pc.name}"), InspectionManager.getInstance(element.project)
                    .createProblemDescriptor(
                        typeReference.sourcePsi!!, message, true,
                        arrayOf(), ProblemHighlightType.INFORMATION
                    )
            )
            .range(textRange)
            .registerFix()
            .create()
    }
}

/*
 * Flags an entity or mapped superclass whose embedded-id type does not resolve to a serializable
 * class. The check runs only outside Hibernate 6 projects and never in Ultimate. Members are
 * scanned for the embedded-id annotation. The first such member whose type is not serializable is
 * reported at its type reference. That type reference's text then seeds the quick fix.
 */
package com.intellij.jpb.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.jpa.jpb.model.backend.ed.getJpaFqn
import com.intellij.jpa.jpb.model.backend.ed.annotation.attr.JpaAttributeAnnotation
import com.intellij.jpa.jpb.model.inspection.fix.MakeEmbeddableEntitySerializableFix
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.isSerializable
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PropertyUtil
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.UMethod

class CompositeIdClassSerializableInspection : AbstractEntityAnnotationInspection() {

    override fun getProblemDescriptorMessage(): String {
        return JpaBuddyBundle.message("inspection.compositeIdClassSerializableInspection")
    }

    private var project: Project? = null
    /**
     * Entities and mapped superclasses qualify, but only when the project is not a Hibernate 6
     * project for the class's module.
     */
    override fun isApplyInspection(psiClass: PsiClass): Boolean {
        project = psiClass.project
        return !JpaUtils.isHibernate6Project(project, module(psiClass)) && (EntityUtil.isPersistentEntity(psiClass) || EntityUtil.isMappedSuperclass(psiClass))
    }

    override fun getProblemPsiElements(uClass: UClass): Array<PsiElement> {
        // In Ultimate this check reports nothing at all.
        if (JpaUtils.isUltimate()) {
            return emptyArray()
        }
        // Fields are scanned before methods, so an annotated field's type is checked first.
        val members = ArrayList<UDeclaration>()
        members.addAll(uClass.fields)
        members.addAll(uClass.methods)

        val sourcePsi = uClass.sourcePsi ?: return emptyArray()
        val project = sourcePsi.project

        // The annotation name is resolved for the class's module rather than hard-coded, so the
        // lookup follows the JPA namespace that module uses.
        val annotation = project.getJpaFqn(module(uClass.javaPsi), JpaAttributeAnnotation.EmbeddedId)
        for (m in members) {
            m.findAnnotation(annotation) ?: continue

            // An annotated method that is not a simple getter ends the whole scan with no problem.
            if (m is UMethod && !PropertyUtil.isSimpleGetter(m.javaPsi)) {
                return emptyArray()
            }

            val typeReference = SUastUtils.getMemberTypeReference(m) ?: return emptyArray()
            // Only class types are checked. A primitive, an array, or an unresolved type gives a
            // null class and the scan moves to the next member.
            val type = typeReference.type as? PsiClassType
            val psiClass = type?.resolve()
            val sourcePsi = typeReference.sourcePsi ?: return emptyArray()
            // Only the first non-serializable match is returned, so at most one element is
            // reported.
            if (psiClass != null && !psiClass.isSerializable()) {
                return arrayOf(sourcePsi)
            }
        }

        return emptyArray()
    }

    override fun getFixes(entityClass: UClass, psiElement: PsiElement): Array<LocalQuickFix> {
        // The fix receives the flagged type reference's source text.
        val text = psiElement.text
        return arrayOf(
            MakeEmbeddableEntitySerializableFix(text)
        )
    }

    override fun getProblemHighlightType(): ProblemHighlightType {
        // The problem is always shown as an error, not a warning.
        return ProblemHighlightType.GENERIC_ERROR
    }

}

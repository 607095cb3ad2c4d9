/*
 * Adapts mapped-superclass creation to Kotlin sources by overriding the hooks of
 * MappedSuperClassCreator. Members are wrapped in MemberInfo directly, annotation text goes
 * through deleteFirstAt, and annotations are rendered with KotlinAnnotationRenderer. Replacing an
 * annotation edits the Kotlin source behind the light class, not its Java view.
 */
package com.intellij.jpb.kt.model

import com.intellij.jpa.jpb.model.core.backend.ed.annotation.AnnotationRenderer
import com.intellij.jpa.jpb.model.core.backend.ed.annotation.KotlinAnnotationRenderer
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.modelkt.util.shortenReferences
import com.intellij.jpb.action.creation.mappedSuperClass.MappedSuperClassCreator
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.refactoring.util.classMembers.MemberInfo
import org.jetbrains.kotlin.asJava.classes.KtLightClass
import org.jetbrains.kotlin.asJava.elements.KtLightAbstractAnnotation
import org.jetbrains.kotlin.psi.KtCallElement
import org.jetbrains.kotlin.psi.KtPsiFactory

class KtMappedSuperClassCreator(project: Project) : MappedSuperClassCreator(project) {

    override fun changeSettersReturnTypes(targetClass: PsiClass,
                                          parentClass: PsiClass,
                                          movedMembers: Set<PsiMember>) {
    }

    override fun addMemberInfo(psiMember: PsiMember, entity: Entity, members: MutableList<MemberInfo>) {
        members.add(MemberInfo(psiMember))
    }

    override fun prepareAnnotationText(annotationFqn: String): String {
        return deleteFirstAt(annotationFqn)
    }

    override fun replaceAnnotation(psiClass: PsiClass, oldAnnotation: PsiAnnotation, newAnnotationFqn: String) {
        (psiClass as? KtLightClass)?.kotlinOrigin?.also { ktClassOrObject ->
            val factory = KtPsiFactory(project, markGenerated = false)
            val newEntry = factory.createAnnotationEntry(newAnnotationFqn)
            // Only a light annotation backed by a Kotlin call element can be replaced; otherwise
            // this return leaves replaceAnnotation with nothing changed.
            val oldEntry = (oldAnnotation as? KtLightAbstractAnnotation)?.kotlinOrigin as? KtCallElement ?: return
            oldEntry.replace(newEntry)

            // The new entry is written with a fully qualified name, so references are shortened
            // across the whole class afterwards.
            ktClassOrObject.shortenReferences()
        }

    }

    override fun getAnnotationRenderer(): AnnotationRenderer {
        return KotlinAnnotationRenderer()
    }
}

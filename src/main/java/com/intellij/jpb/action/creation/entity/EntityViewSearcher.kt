/*
 * A project-level service that links Blaze-Persistence entity views with their entities in both
 * directions. Both lookups read the class literal in the value attribute of @EntityView. Both
 * return nothing when the project is not detected as a Blaze-Persistence project.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.ed.JpaAnnotationHelper
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.toPsiClass
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassObjectAccessExpression
import com.intellij.psi.search.GlobalSearchScope
import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class EntityViewSearcher(val project: Project) {

    companion object {
        /**
         * Returns the single instance of this service that the project holds.
         */
        @JvmStatic
        fun getInstance(project: Project): EntityViewSearcher {
            return project.getService(EntityViewSearcher::class.java)
        }
    }

    /**
     * Find all entity views related to the entity with the given FQN
     */
    fun getEntityViewsForEntity(entityFqn: String, scope: GlobalSearchScope = GlobalSearchScope.allScope(project)): List<PsiClass> {
        // Without Blaze-Persistence in the project, no class can be an entity view, so the search
        // is skipped.
        if (!JpaUtils.isBlazePersistenceProject(project, null)) return emptyList()
        // Keeps each class annotated with @EntityView whose value is a class literal naming
        // entityFqn. A value in any other form is rejected, and a null search result gives an
        // empty list.
        return JpaAnnotationHelper.findAnnotatedClasses("com.blazebit.persistence.view.EntityView", scope, project)?.filter {
            val annotation = it?.getAnnotation("com.blazebit.persistence.view.EntityView")
            annotation?.findAttributeValue("value")?.let { entityViewValue ->
                if (entityViewValue is PsiClassObjectAccessExpression) {
                    // The operand's canonical text is compared with the FQN, so
                    // @EntityView(Order.class) matches only when it resolves to
                    // "com.example.Order".
                    entityViewValue.operand.type.canonicalText == entityFqn
                } else false
            } ?: false

        } ?: emptyList()
    }

    /**
     * Works the opposite way to getEntityViewsForEntity, going from a view to the entity class
     * named in its annotation.
     */
    fun findEntityByEntityView(entityView: PsiClass): PsiClass? {
        if (!JpaUtils.isBlazePersistenceProject(project, null)) return null
        val annotation = entityView.getAnnotation("com.blazebit.persistence.view.EntityView")
        // Returns null when the annotation is missing, when the value is not a class literal, or
        // when its type does not resolve to a class.
        annotation?.findAttributeValue("value")?.let { entityViewValue ->
            return (entityViewValue as? PsiClassObjectAccessExpression)?.operand?.type?.toPsiClass()
        }
        return null
    }

}

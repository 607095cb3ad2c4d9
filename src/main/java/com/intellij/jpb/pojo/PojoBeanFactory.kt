/*
 * Picks which PojoBean implementation wraps a given class. It checks for a JPA entity first, then
 * the Spring Data MongoDB Document annotation, then the Blaze-Persistence EntityView annotation,
 * and otherwise falls back to a plain PsiClass wrapper. The companion's getBean resolves the
 * project service from the class's own project.
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import kotlin.jvm.JvmStatic

@Service(Service.Level.PROJECT)
class PojoBeanFactory {

    /**
     * The branch order decides ties: a class that is both a JPA entity and annotated as a Mongo
     * document or an entity view becomes an EntityPojoBean.
     */
    fun getBean(psiClass: PsiClass): PojoBean =
        when {
            EntityUtil.isEntity(psiClass) -> EntityPojoBean(EntityPsi.getInstance(psiClass))
            isMongoClass(psiClass) -> MongoPojoBean(psiClass)
            isEntityViewClass(psiClass) -> BlazePersistenceEntityViewPojoBean(psiClass)
            else -> PsiClassPojoBean(psiClass)
        }

    /**
     * Annotation checks read PSI, so they run inside a read action.
     */
    private fun isMongoClass(psiClass: PsiClass): Boolean =
        runReadAction { psiClass.hasAnnotation("org.springframework.data.mongodb.core.mapping.Document") }

    private fun isEntityViewClass(psiClass: PsiClass): Boolean =
        runReadAction { psiClass.hasAnnotation("com.blazebit.persistence.view.EntityView") }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): PojoBeanFactory =
            project.service<PojoBeanFactory>()

        fun getBean(psiClass: PsiClass): PojoBean = getInstance(psiClass.project).getBean(psiClass)

    }
}

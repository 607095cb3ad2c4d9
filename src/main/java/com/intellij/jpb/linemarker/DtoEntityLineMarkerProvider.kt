/*
 * Adds a gutter marker to a class that stands for an entity, either as a DTO known to
 * EntityDtoService or as an entity view found by EntityViewSearcher. Each collected element that
 * converts to a UClass is resolved to one entity class. The marker sits on the class's UAST
 * anchor, shows a tooltip that lists that single entity, and navigates to it.
 */
package com.intellij.jpb.linemarker

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.jpa.jpb.model.core.linemarker.SimpleLineMarker
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.linemarker.JpaLineMarkerProvider
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.JpbIconHelper
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.entity.EntityViewSearcher
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UClass
import org.jetbrains.uast.toUElement

class DtoEntityLineMarkerProvider : JpaLineMarkerProvider() {

    override fun doCollectSlowLineMarkers(
        elements: List<PsiElement>,
        result: MutableCollection<in LineMarkerInfo<*>?>,
        project: Project
    ) {
        val entityDtoService = EntityDtoService.getInstance(project)
        elements.map { it.toUElement() }
            .filterIsInstance<UClass>()
            .mapNotNull {
                val dtoClass = it.javaPsi as? PsiClass ?: return@mapNotNull null
                // The DTO lookup runs first and the entity-view search only when it finds nothing;
                // a class that matches neither gets no marker.
                val entityClass = entityDtoService.findEntityByDtoClass(dtoClass)
                    ?: EntityViewSearcher.getInstance(project).findEntityByEntityView(dtoClass)
                    ?: return@mapNotNull null
                val entitiesTooltip = getClassesTooltip(
                    listOf(entityClass),
                    JpaModelBundle.messageWithColon("refers.to.entities")
                )
                // A null result from create, for example when the anchor is missing, is dropped by
                // the enclosing mapNotNull.
                SimpleLineMarker.create(
                    it.uastAnchor?.sourcePsi,
                    JpbIconHelper.insightNavigate12,
                    entitiesTooltip,
                    listOf(entityClass)
                )
            }
            .forEach(result::add)
    }

    override fun isVisibleByProjectDependency(project: Project, module: Module?): Boolean {
        // Spring Boot projects see these markers even when the base dependency check fails.
        return super.isVisibleByProjectDependency(project, module) || JpaUtils.isSpringBootProject(project)
    }
}

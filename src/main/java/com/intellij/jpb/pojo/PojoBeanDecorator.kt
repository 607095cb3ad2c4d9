/*
 * Project-level service that groups classes offered as POJO candidates by domain type. In a JPA
 * project it adds one group holding every entity found across the whole project scope. Its field
 * tooltip getter always returns null.
 */
package com.intellij.jpb.pojo

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.search.GlobalSearchScope
import org.jetbrains.annotations.Nls

@Service(Service.Level.PROJECT)
class PojoBeanDecorator(val project: Project) {

    /**
     * Returns an insertion-ordered map keyed by the type's caption. When the project is not a JPA
     * project, the map comes back empty rather than null.
     */
    fun getPojoCandidateGroups(): Map<String, List<PsiClass>> =
        LinkedHashMap<String, List<PsiClass>>().also { result ->
            if (JpaUtils.isJpaProject(project, null)) {
                val persistentClasses = EntitySearch.getInstance(project).getEntities(GlobalSearchScope.allScope(project)).toList()
                result[DomainEntityType.JPA.caption] = persistentClasses
            }
        }

    @get:Nls
    val fieldHelpTooltip: String? get() = null

    companion object {
        fun getInstance(project: Project): PojoBeanDecorator =
            project.service<PojoBeanDecorator>()
    }
}

/*
 * Builds the context the entity attribute form needs: the entity's class as a smart pointer, the
 * project's sequence generators, and whether a UUID id strategy is available. createContext calls
 * isUuidStrategyAvailable once for each context it builds.
 */
package com.intellij.jpa.jpb.model.service

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.ui.entity.EntityAttributeContext
import com.intellij.openapi.project.Project
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.search.GlobalSearchScope

/**
 * Gathers the [EntityAttributeContext] of an entity for the attribute form (needs read access).
 */
class EntityAttributeContextResolver {
  companion object {
    fun createContext(project: Project, entityModel: EntityModel): EntityAttributeContext {
      // A stale (invalid) class on the model gives way to a fresh lookup by qualified name; when
      // neither finds a class, the pointer stays null.
      val psiClass = entityModel.psiClass?.takeIf { it.isValid }
        ?: EntitySearch.getInstance(project).findByQualifiedName(entityModel.fqn)
      val pointer = psiClass?.let { SmartPointerManager.getInstance(project).createSmartPsiElementPointer(it) }
      val generators = JpabReferenceManager.getInstance(project).sequenceGenerators
      return EntityAttributeContext(entityModel, pointer, generators, isUuidStrategyAvailable(project))
    }

    /** GenerationType.UUID came with JPA 3.1; Hibernate's @UuidGenerator gives the same on older APIs. */
    private fun isUuidStrategyAvailable(project: Project): Boolean {
      val facade = JavaPsiFacade.getInstance(project)
      val scope = GlobalSearchScope.allScope(project)
      val generationType = facade.findClass("jakarta.persistence.GenerationType", scope)
      // The check looks only at the jakarta enum, using the library scope; failing that,
      // Hibernate's annotation alone is enough.
      if (generationType?.findFieldByName("UUID", false) != null) return true
      return facade.findClass("org.hibernate.annotations.UuidGenerator", scope) != null
    }
  }
}

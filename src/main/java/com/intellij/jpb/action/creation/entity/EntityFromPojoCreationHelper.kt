/*
 * Declares the project service the entity-from-POJO dialog relies on: it turns the checked
 * attribute tree into entity models, exposes the collected models and DTO attributes, creates
 * inverse attributes afterwards and proposes entity names. getInstance returns the implementation
 * registered for the project.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.ui.CheckedTreeNode

/**
 * Service that collects entity models created from POJO and their inverse attributes
 */
abstract class EntityFromPojoCreationHelper {
  abstract val entityFromPojoModels : List<EntityFromPojoModel>
  abstract val dtoModelAttributes : List<DtoAttributeModel>

  abstract fun getEntityModels(rootNode: CheckedTreeNode, className: String, packageName: String, parent: Entity?): List<EntityModel>
  abstract fun createInverseAttributes(): List<PsiElement>
  abstract fun getPossibleEntityName(className: String): String

  companion object {
    fun getInstance(project: Project) : EntityFromPojoCreationHelper {
      return project.getService(EntityFromPojoCreationHelper::class.java)
    }
  }

}

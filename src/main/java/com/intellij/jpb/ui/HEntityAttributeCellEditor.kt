package com.intellij.jpb.ui

import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpb.pojo.PojoBeanSearch
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import javax.swing.DefaultCellEditor

/**
 * Edits an attribute path of an entity in a table cell: an editable combo box offering the entity's attributes
 * and, when related entities are shown, the attributes of associated and embedded ones (`customer.name`).
 */
class HEntityAttributeCellEditor @JvmOverloads constructor(
  project: Project,
  entityFqn: String,
  showAttributesRelatedEntities: Boolean = true
) : DefaultCellEditor(ComboBox<String>().apply { isEditable = true }) {
  init {
    clickCountToStart = 1
    @Suppress("UNCHECKED_CAST")
    val comboBox = component as ComboBox<String>
    attributePaths(project, entityFqn, showAttributesRelatedEntities).forEach { comboBox.addItem(it) }
  }

  private fun attributePaths(project: Project, entityFqn: String, withRelated: Boolean): List<String> {
    val search = PojoBeanSearch.getInstance(project)
    val entity = search.findPojoByQualifiedName(entityFqn) ?: return emptyList()
    return entity.allAttributes.flatMap { attribute ->
      val related = if (withRelated && isRelation(attribute)) search.findPojoByQualifiedName(attribute.targetEntityFqn) else null
      listOf(attribute.name) + (related?.allAttributes?.map { "${attribute.name}.${it.name}" } ?: emptyList())
    }
  }

  private fun isRelation(attribute: EntityAttribute): Boolean =
    attribute.mappingType == EntityAttribute.MappingType.ASSOCIATION || attribute.mappingType == EntityAttribute.MappingType.EMBEDDED
}

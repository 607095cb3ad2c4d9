package com.intellij.jpa.jpb.model.service

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.liquibase.ns.PhysicalNamingStrategy
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * The columns the entities put in their tables, as database changes (DDL) see them.
 */
@Service(Service.Level.PROJECT)
class JpabGeneratorManager(private val project: Project) {

  /**
   * An attribute as one column of the entity's table: embedded attributes are expanded into their
   * columns (with the attribute overrides), a to-one association is its join column.
   * [ddlManipulationColumn] is the column's physical name.
   */
  class TableAttribute(source: EntityAttribute, column: String?, private val ddlColumn: String?) : EntityAttributeModel(source) {
    init {
      setColumn(column)
    }

    override fun getDdlManipulationColumn(): String? = ddlColumn
  }

  /** The columns of the entity's table, in attribute order. The database type does not change which columns there are. */
  fun getTableAttributes(entity: Entity, dbType: DbType?): List<TableAttribute> = EntityUtil.ra {
    val strategy = PhysicalNamingStrategy.getInstance(project)
    val result = mutableListOf<TableAttribute>()
    collect(entity.allAttributes, emptyMap(), "", strategy, result, 0)
    result
  }

  private fun collect(attributes: List<EntityAttribute>, overrides: Map<String, String>, path: String,
                      strategy: PhysicalNamingStrategy, result: MutableList<TableAttribute>, depth: Int) {
    if (depth > 5) return
    for (attribute in attributes) {
      if (attribute.isTransient) continue
      val name = attribute.name ?: continue
      when (attribute.mappingType) {
        EntityAttribute.MappingType.EMBEDDED -> {
          val embeddable = attribute.type as? Entity ?: continue
          val nested = attribute.attributeOverrides.associate { it.name to it.column }
          collect(embeddable.allAttributes, nested + overrides.filterKeys { it.startsWith("$name.") }
            .mapKeys { it.key.removePrefix("$name.") }, "$path$name.", strategy, result, depth + 1)
        }
        EntityAttribute.MappingType.ELEMENT_COLLECTION -> continue
        EntityAttribute.MappingType.ASSOCIATION -> {
          val cardinality = attribute.cardinality
          if (cardinality == null || cardinality.isMany || !attribute.isOwner) continue
          val joinColumns = attribute.joinColumns.keys.ifEmpty {
            EntityUtil.generateJoinColumns(attribute, attribute.type as? Entity).keys
          }
          val columns = joinColumns.ifEmpty { listOfNotNull(attribute.column) }
          for (column in columns) result.add(TableAttribute(attribute, column, strategy.toColumnName(column)))
        }
        else -> {
          val column = overrides[name] ?: attribute.column ?: name
          result.add(TableAttribute(attribute, column, strategy.toColumnName(column)))
        }
      }
    }
  }

  /**
   * The column names of a join table or collection table of the project's entities (join
   * columns, then inverse join columns or the element column); empty when no entity uses the
   * table.
   */
  fun getJoinOrCollectionTableColumnNames(tableName: String?): List<String> = EntityUtil.ra {
    if (tableName.isNullOrBlank()) return@ra emptyList<String>()
    val strategy = PhysicalNamingStrategy.getInstance(project)
    for (entity in EntitySearch.getInstance(project).projectWrapEntities) {
      for (attribute in entity.attributes) {
        val joinTable = attribute.joinTable
        if (joinTable?.name != null && strategy.compareColumn(joinTable.name, tableName)) {
          return@ra (joinTable.joinColumns + joinTable.inverseJoinColumns).mapNotNull { it.name }
        }
        val collectionTable = attribute.collectionTable
        if (collectionTable != null && strategy.compareColumn(collectionTable, tableName)) {
          return@ra attribute.collectionTableJoinColumns.mapNotNull { it.name } + listOfNotNull(attribute.column ?: attribute.name)
        }
      }
    }
    emptyList()
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): JpabGeneratorManager = project.service()
  }
}

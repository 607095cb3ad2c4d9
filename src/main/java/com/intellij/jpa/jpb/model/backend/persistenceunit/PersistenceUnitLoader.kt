package com.intellij.jpa.jpb.model.backend.persistenceunit

import com.intellij.jpa.jpb.model.backend.ed.indexing.EntitySearch
import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * The persistence units of the project: the "Default" unit, which scans the packages of the
 * project's entities, and the units the user defined (kept in the project's settings).
 */
@Service(Service.Level.PROJECT)
@State(name = "JpaPersistenceUnits", storages = [Storage("\$WORKSPACE_FILE\$")])
class PersistenceUnitLoader(private val project: Project) : PersistentStateComponent<PersistenceUnitLoader.UnitsState> {

  /** The stored units, a bean as the settings keep it. */
  class UnitsState {
    var units: MutableList<PersistenceUnit> = mutableListOf()
  }

  private var state = UnitsState()

  override fun getState(): UnitsState = state

  override fun loadState(state: UnitsState) {
    this.state = state
  }

  /** The default unit first (when the project has entities), then the user's units. */
  val persistenceUnits: List<PersistenceUnit>
    get() = listOfNotNull(getDefaultPersistenceUnit()) + state.units.filter { it.name != DEFAULT_UNIT_NAME }

  /**
   * The "Default" unit: as the user changed it, else the packages of the project's entities (a package inside
   * another one is covered by it), or null when the project has no entities.
   */
  fun getDefaultPersistenceUnit(): PersistenceUnit? {
    state.units.firstOrNull { it.name == DEFAULT_UNIT_NAME }?.let { return it }
    val packages = EntitySearch.getInstance(project).projectEntities
      .mapNotNull { it.qualifiedName?.let { fqn -> if (fqn.contains('.')) fqn.substringBeforeLast('.') else "" } }
      .distinct().sorted()
    if (packages.isEmpty()) return null
    val roots = packages.filter { pack -> packages.none { other -> other != pack && isSuitableEntityPack("$pack.X", other) } }
    return PersistenceUnit(DEFAULT_UNIT_NAME, roots, emptyList())
  }

  /** Adds the unit, or puts it in the place of the old one. */
  fun savePersistenceUnit(oldUnit: PersistenceUnit?, unit: PersistenceUnit) {
    val index = if (oldUnit != null) state.units.indexOf(oldUnit) else -1
    if (index >= 0) state.units[index] = unit else state.units.add(unit)
    structureChanged()
  }

  fun deletePersistenceUnit(unit: PersistenceUnit) {
    if (state.units.remove(unit)) structureChanged()
  }

  private fun structureChanged() {
    project.messageBus.syncPublisher(StructureViewUpdateTrigger.TOPIC).updateWithCallback {}
  }

  companion object {
    const val DEFAULT_UNIT_NAME = "Default"

    @JvmStatic
    fun getInstance(project: Project): PersistenceUnitLoader = project.service()

    /** The class of that qualified name lies in the package or one of its subpackages. */
    @JvmStatic
    fun isSuitableEntityPack(classFqn: String?, pack: String): Boolean {
      if (classFqn == null) return false
      if (pack.isEmpty()) return true
      val classPackage = if (classFqn.contains('.')) classFqn.substringBeforeLast('.') else ""
      return classPackage == pack || classPackage.startsWith("$pack.")
    }
  }
}

package com.intellij.jpa.jpb.model.service

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.config.JpbDataSourceConfig
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * Adds, refreshes and removes the project's database connections. A new connection is taken from
 * a detected one (the project's Spring configuration); this edition has no connection editor of
 * its own.
 */
@Service(Service.Level.APP)
class DataStoreManagerExtension {

  /**
   * Adds the connection (or, without one, the first detected connection not added yet) and
   * returns it; null when there is nothing to add.
   */
  @JvmOverloads
  fun createDataStore(project: Project, template: CustomDataStore? = null): CustomDataStore? {
    val config = JpbDataSourceConfig.getInstance(project)
    val store = template ?: DataSourceLoader.getInstance(project).detectedDataStores.firstOrNull { detected ->
      config.customDataSources.none { it.id == detected.id }
    } ?: return null
    config.customDataSources.removeIf { it.id == store.id }
    config.customDataSources.add(store)
    changed(project)
    return store
  }

  /** Reads the connection again from the configuration it was detected in; returns it. */
  fun editDataStore(project: Project, dataStore: CustomDataStore): CustomDataStore {
    val config = JpbDataSourceConfig.getInstance(project)
    val refreshed = DataSourceLoader.getInstance(project).detectedDataStores.firstOrNull { it.id == dataStore.id } ?: return dataStore
    val index = config.customDataSources.indexOfFirst { it.id == dataStore.id }
    if (index >= 0) config.customDataSources[index] = refreshed else config.customDataSources.add(refreshed)
    changed(project)
    return refreshed
  }

  fun deleteDataStore(project: Project, dataStore: CustomDataStore) {
    if (JpbDataSourceConfig.getInstance(project).customDataSources.removeIf { it.id == dataStore.id }) changed(project)
  }

  private fun changed(project: Project) {
    project.messageBus.syncPublisher(StructureViewUpdateTrigger.TOPIC).updateWithCallback {}
  }

  companion object {
    @JvmStatic
    fun getInstance(): DataStoreManagerExtension = service()
  }
}

package com.intellij.jpa.jpb.model.service

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.config.JpbDataSourceConfig
import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.jpa.jpb.model.ui.dialog.DataStoreEditorDialog
import com.intellij.jpa.jpb.model.ui.structure.StructureViewUpdateTrigger
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

/**
 * Adds, edits and removes the project's database connections: those detected in the project's Spring
 * configuration, and those the user enters.
 */
@Service(Service.Level.APP)
class DataStoreManagerExtension {

  /**
   * Adds the connection and returns it. Without one the user enters it, starting from the first detected
   * connection not added yet; null when cancelled.
   */
  @JvmOverloads
  fun createDataStore(project: Project, template: CustomDataStore? = null): CustomDataStore? {
    val config = JpbDataSourceConfig.getInstance(project)
    val store = template ?: run {
      val proposal = DataSourceLoader.getInstance(project).detectedDataStores.firstOrNull { detected ->
        config.customDataSources.none { it.id == detected.id }
      }
      val dialog = DataStoreEditorDialog(project, proposal, false)
      if (!dialog.showAndGet()) return null
      dialog.getDataStore()
    }
    config.customDataSources.removeIf { it.id == store.id }
    config.customDataSources.add(store)
    changed(project)
    return store
  }

  /** Lets the user change the connection; returns it as it is now. */
  fun editDataStore(project: Project, dataStore: CustomDataStore): CustomDataStore {
    val dialog = DataStoreEditorDialog(project, dataStore, true)
    if (!dialog.showAndGet()) return dataStore
    val edited = dialog.getDataStore()
    val config = JpbDataSourceConfig.getInstance(project)
    val index = config.customDataSources.indexOfFirst { it.id == dataStore.id }
    if (index >= 0) config.customDataSources[index] = edited else config.customDataSources.add(edited)
    changed(project)
    return edited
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

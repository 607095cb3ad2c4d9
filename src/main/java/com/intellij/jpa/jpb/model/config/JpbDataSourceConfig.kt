package com.intellij.jpa.jpb.model.config

import com.intellij.jpa.jpb.model.model.CustomDataStore
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The database connections the user defined for a project (see [CustomDataStore]), in the order
 * they were added.
 */
@Service(Service.Level.PROJECT)
class JpbDataSourceConfig {
    val customDataSources: MutableList<CustomDataStore> = CopyOnWriteArrayList()

    companion object {
        fun getInstance(project: Project): JpbDataSourceConfig = project.getService(JpbDataSourceConfig::class.java)
    }
}

/*
 * Project-level service contract for updating data sources; the lookup returns null when no
 * implementation is registered.
 */
package com.intellij.jpb.config

import com.intellij.openapi.project.Project

interface DataSourceUpdater {
    fun updateDataSources()

    companion object {
        fun getInstance(project: Project): DataSourceUpdater? {
            return project.getService(DataSourceUpdater::class.java)
        }
    }
}

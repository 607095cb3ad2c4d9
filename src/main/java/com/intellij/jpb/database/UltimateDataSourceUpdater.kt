/*
 * Starts a manual synchronization for each data source stored in the project, using one general
 * loader task per source.
 */
package com.intellij.jpb.database

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DataSourceUiUtil
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.util.LoaderContext
import com.intellij.jpb.config.DataSourceUpdater
import com.intellij.openapi.project.Project

class UltimateDataSourceUpdater(val project: Project) : DataSourceUpdater {
    override fun updateDataSources() {
        val dataSources = DataSourceStorage.getProjectStorage(project).dataSources

        dataSources.forEach {
            // Every stored source must be a LocalDataSource. Otherwise this cast throws, and the
            // sources after it are not synced.
            val dataSource = it as LocalDataSource
            val loader = LoaderContext.selectGeneralTask(project, dataSource)

            DataSourceUiUtil.performManualSyncTask(loader)
        }
    }
}

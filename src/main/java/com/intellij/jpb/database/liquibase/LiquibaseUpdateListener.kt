/*
 * After a Liquibase update process ends, finds the project data source that isSame reports as
 * matching the Liquibase data store and runs a manual sync on it. If no data source matches,
 * nothing happens.
 */
package com.intellij.jpb.database.liquibase

import com.intellij.database.dataSource.DataSourceStorage
import com.intellij.database.dataSource.DataSourceUiUtil
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.util.LoaderContext
import com.intellij.execution.process.ProcessEvent
import com.intellij.jpa.jpb.model.core.model.AbstractRdbmsStore
import com.intellij.liquibase.database.isSame
import com.intellij.openapi.project.Project

class LiquibaseUpdateListener(val project: Project) : com.intellij.liquibase.action.LiquibaseUpdateListener {

    override fun processTerminated(dataStore: AbstractRdbmsStore, event: ProcessEvent) {
        // An exit code of -1 skips the sync entirely. Any other exit code, including other failure
        // codes, still triggers it.
        if (event.exitCode == -1) {
            return
        }

        val dataSources = DataSourceStorage.getProjectStorage(project).dataSources

        // find returns only the first matching source, so at most one source is synced per update.
        dataSources.find { item ->
            item.isSame(dataStore)
        }?.let {
            val dataSource = it as LocalDataSource
            val loader = LoaderContext.selectGeneralTask(project, dataSource)

            DataSourceUiUtil.performManualSyncTask(loader)
        }
    }
}

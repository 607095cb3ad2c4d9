/*
 * Concrete data store node; the DataSourceActionsPlace marker lets data source actions apply to
 * it.
 */
package com.intellij.jpb.ui.toolwindow.structure.node2

import com.intellij.jpa.jpb.model.core.model.DataStore
import com.intellij.openapi.project.Project

class DataSourceSection(myProject: Project, dataStore: DataStore) : AbstractDataSourceSection(myProject, dataStore),
    DataSourceActionsPlace
